/*
 * Binds sky-effect list items into cards, each with a title color that cycles, a thumbnail loaded
 * with Glide and a highlight on the row whose id matches selectedId. downloadAndSelect saves an
 * item's video to local storage through DownloadHelper. When that finishes it marks the item
 * selected and passes the local path, id and position to the OnItemReadyListener. If the adapter
 * is built with autoSelect, the first bind starts one such download for position 2. setSelectedId
 * redraws every row so the highlight moves. urlExtension gives the suffix for local file names,
 * and the composer uses the same naming.
 */
package com.brareto.skychange.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.skychange.R;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.util.DownloadHelper;
import com.brareto.skychange.util.FileUtils2;
import com.brareto.skychange.util.ImageLoader;
import com.brareto.skychange.util.StoragePaths;

import java.util.List;

public class SkyBgAdapter extends BaseQuickAdapter<SkyListBean, BaseViewHolder> {
    /**
     * When true, the first convert call starts one download. The flag is cleared inside convert,
     * so later binds never repeat it.
     */
    private boolean autoSelect = false;
    /**
     * Holds the id of the highlighted item. It must not be null, because convert calls equals on
     * it for every row.
     */
    private String selectedId = "-1";
    private OnItemReadyListener listener;
    /**
     * Title backgrounds cycle through these by adapter position. For example, position 7 uses
     * index 7 % 5 = 2.
     */
    private String[] colors = {"#B620E0","#2066E0","#E07F20","#E04420","#E02020"};
    public SkyBgAdapter(boolean autoSelect,String selectedId, OnItemReadyListener listener) {
        super(R.layout.sky_item_sky_bg);
        this.autoSelect = autoSelect;
        this.selectedId = selectedId;
        this.listener = listener;
    }



    @Override
    protected void convert(@NonNull BaseViewHolder helper, SkyListBean item) {
        // The flag is reset before the download starts, so only one download starts however many
        // rows bind. Position 2 is the third item, and downloadAndSelect returns quietly while the
        // list has fewer than three items.
        if (autoSelect) {
            autoSelect = false;
            downloadAndSelect(2);
        }
        ImageView imgView = helper.getView(R.id.ivBg);
        AppCompatTextView tvTitle = helper.getView(R.id.sky_bg_title);
        LinearLayout layout = helper.getView(R.id.llItem);
        // The comparison is made on selectedId, so an item with a null id simply counts as
        // unselected.
        if (selectedId.equals(item.getId())) {
            layout.setBackground(getContext().getResources().getDrawable(R.drawable.sky_btn_red_normal_select));
        } else {
            layout.setBackground(null);
        }

        tvTitle.setBackgroundColor(Color.parseColor(colors[helper.getAdapterPosition() % colors.length]));
        tvTitle.setText(item.getTitle());
        String url = ImageLoader.thumbnailUrl(item.getPreImg(),200);
        Glide.with(imgView.getContext()).load(url).into(imgView);
    }

    public void downloadAndSelect(int pos) {
        List<SkyListBean> list = getData();
        // A null or too-short list returns with no toast and no listener call.
        if (list == null || list.size() <= pos) {
            return;
        }
        SkyListBean item = list.get(pos);
        String videoUrl = item.getContentUrl();
        // A URL that is not remote stops here with a toast, so the listener is not called for that
        // item.
        if (!FileUtils2.isRemoteUrl(videoUrl)) {
            Toast.makeText(getContext(),"素材链接错误",Toast.LENGTH_SHORT).show();
            return;
        }
        // The local name is the item id plus the URL's extension, e.g. id 9 and ".../a.mp4" give
        // "scribe_bg_9.mp4". A URL whose path has no extension gives a name with no suffix.
        String videoPath = StoragePaths.getInstance(getContext().getApplicationContext()).getScribeVideoDir() + "/scribe_bg_" + item.getId() + urlExtension(videoUrl);
        DownloadHelper.DownloadRequest request = new DownloadHelper.DownloadRequest();
        request.setUrl(videoUrl);
        request.setPath(videoPath);
        // The context is cast to Activity, so the adapter must be attached to an Activity context.
        new DownloadHelper((Activity)getContext())
                .download(request, new DownloadHelper.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    public void onComplete() {
                        // Marks the item selected, which rebinds all rows, before telling the
                        // listener. The item and pos used here are captured from this call.
                        setSelectedId(item.getId());
                        listener.onItemReady(videoPath,item.getId(),pos);
                    }
                });
    }
    /**
     * Takes the last segment of the URI path and returns it from its last dot, so "/v/a.b.mp4"
     * gives ".mp4". A null path or a segment with no dot gives "". A query string is not part of
     * the path, so it never ends up in the suffix.
     */
    public static String urlExtension(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
    public void setSelectedId(String id) {
        selectedId = id;
        // Uses a full refresh because both the old and the new highlighted rows must rebind, and
        // their positions are not tracked.
        notifyDataSetChanged();
    }
    public interface OnItemReadyListener {
        /**
         * Called with the local file path, the item id and the list position of the item whose
         * download finished.
         */
        void onItemReady(String videoPath,String id,int pos);
    }
}
