/*
 * An adapter for one tag's backgrounds. Each item shows a preview, or a fixed icon for the
 * no-background (-2) and local-picture (-1) entries, and the entry whose id equals picBgId is
 * framed. Picking a real background frames it, then either reuses a cached file or downloads the
 * full picture into the cache directory. In both cases listener.onBackgroundChosen receives the
 * file path.
 */
package com.brareto.backgroundselector.view.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.backgroundselector.R;
import com.brareto.backgroundselector.bean.ScribeBg;
import com.brareto.backgroundselector.core.listener.BackgroundSelectListener;
import com.brareto.backgroundselector.utils.StorageManager;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;

import java.io.File;
import java.util.List;

/**
 * The backgrounds of one tag. The entry "-2" stands for no background and "-1" for a local
 * picture; picking any other one downloads its picture and hands the file to the listener. The
 * picked entry, or the one whose id is picBgId, is framed.
 */
public class BgListAdapter extends BaseQuickAdapter<ScribeBg, BaseViewHolder> {
    private final boolean localEnabled;
    private final BackgroundSelectListener listener;
    /**
     * Never null, with "" standing for no selection, so convert can call equals on it directly.
     */
    private String picBgId;

    public BgListAdapter(boolean localEnabled, String picBgId, BackgroundSelectListener listener) {
        super(R.layout.background_item_bg);
        this.localEnabled = localEnabled;
        this.picBgId = picBgId == null ? "" : picBgId;
        this.listener = listener;
    }

    public void setSelectedPicId(String picBgId) {
        this.picBgId = picBgId == null ? "" : picBgId;
        // Rebinds every row so that both the old and the new selection redraw.
        notifyDataSetChanged();
    }

    /** Picks the entry at position: it is framed, and a real background is fetched and handed on. */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= getData().size()) {
            return;
        }
        ScribeBg item = getData().get(position);
        setSelectedPicId(item.getId());
        String url = item.getContent_img();
        // The placeholder entries and entries without a picture URL are framed but nothing is
        // fetched or reported.
        if ("-2".equals(item.getId()) || "-1".equals(item.getId()) || url == null || url.isEmpty()) {
            return;
        }
        // The file extension comes from the URL only when its last dot follows its last slash. Id
        // 7 with .../a/pic.jpg gives bg_7.jpg, while .../img/123 gives bg_7.png.
        String name = "bg_" + item.getId() + (url.lastIndexOf('.') > url.lastIndexOf('/') ? url.substring(url.lastIndexOf('.')) : ".png");
        File file = new File(StorageManager.getInstance(getContext()).getFileCacheDir(getContext()), name);
        // A non-empty file from an earlier pick is handed on without downloading again.
        if (file.length() > 0) {
            notifyPicked(file, position, item);
            return;
        }
        DownloadTask.Builder builder = new DownloadTask.Builder(DownloadRequest.createForFile(url, file.getAbsolutePath()));
        builder.setListener(new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> tasks) {
                // The listener hears only about success. If the download fails, the entry stays
                // framed without a callback.
                notifyPicked(file, position, item);
            }
        });
        builder.build().start(getContext());
    }

    private void notifyPicked(File file, int position, ScribeBg item) {
        if (listener != null) {
            listener.onBackgroundChosen(file.getAbsolutePath(), position, item.getId());
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ScribeBg item) {
        ImageView image = holder.getView(R.id.iv_bg);
        boolean none = "-2".equals(item.getId());
        boolean local = "-1".equals(item.getId());
        holder.setText(R.id.tv_title, none ? "无" : local ? "本地" : item.getTitle());
        if (none || local) {
            image.setImageResource(none ? R.drawable.background_ic_none : R.drawable.background_ic_local);
        } else {
            Glide.with(image.getContext()).load(item.getPre_img()).into(image);
        }
        // Passing 0 clears the frame on recycled rows that were framed before.
        holder.itemView.setBackgroundResource(picBgId.equals(item.getId()) ? R.drawable.background_color_selected : 0);
    }
}
