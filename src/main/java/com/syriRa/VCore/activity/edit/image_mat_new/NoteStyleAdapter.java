/*
 * Shows note style entries as preview images and marks the entry whose id equals selectedId with a
 * highlighted background. On a tap it downloads that entry's resource into the AE directory.
 * Unlike CropImgThemeAdapter, the selection moves as soon as the tap is handled, before the
 * download completes. Once the file is local, a copy of the entry with resource_url pointing at
 * that file is posted on the EventBus. One MaterialDownloader is created on first use, reused for
 * later taps and released by cancelDownload.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

public class NoteStyleAdapter extends BaseQuickAdapter<MusicPageThemeListBean, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * May end up empty or null from the constructor; convert never matches an item whose own id is
     * empty.
     */
    private String selectedId = "";


    public NoteStyleAdapter(String selectedId) {
        super(R.layout.item_recycler_note_style, null);
        this.selectedId = selectedId;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // downloadMaterial updates selectedId synchronously, so the refresh right after it
                // already shows the new highlight.
                downloadMaterial(position);
                notifyDataSetChanged();
            }
        });
    }

    private void downloadMaterial(int position) {
        final MusicPageThemeListBean item = getItem(position).copy();
        // The local file name is img_crop_ plus the remote file name, appended directly to the AE
        // directory path.
        final String localPath = DirectoryManager.getInstance().getAEDir() + "img_crop_" + FileUtils2.getFileName(item.getResource_url());
        // An empty URL only shows a toast; selectedId and the downloader are left as they were.
        if (TextUtils.isEmpty(item.getResource_url())) {
            ToastUtils2.showShort("素材有误");
        } else {
            selectedId = item.getId();

            if (downloader == null) {
                // getContext() must be an Activity here, or the cast throws.
                downloader = new MaterialDownloader(((Activity) getContext()));
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(item.getResource_url());
            task.setFilePath(localPath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    // The setter acts on the copy made above, not on the listed item, so the row
                    // keeps its remote entry.
                    item.setResource_url(localPath);
                    EventBus.getDefault().post(new NotifyEvent(339).put("ae_ani_bean", item));
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicPageThemeListBean item) {

        // setGone with true hides the download status, progress and animation-type badges on every
        // row. The title is hidden too, though its text and colour are still set below.
        helper.setGone(R.id.iv_download_status, true);
        helper.setGone(R.id.iv_download_progress, true);
        helper.setGone(R.id.iv_animation_type, true);
        ImageView imageView = helper.getView(R.id.imageView);

        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setVisibility(View.GONE);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
        tvTitle.setText(item.getTitle());
        // Both branches set the background and the colour, because a recycled holder keeps the
        // last row's look.
        if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(selectedId)) {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_select);
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }

    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
