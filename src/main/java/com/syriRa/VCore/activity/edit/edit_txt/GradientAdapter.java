/*
 * Lists gradient presets and, on tap, marks the tapped one selected and broadcasts it on the
 * default EventBus as a NotifyEvent with code 371. Presets tagged "-1" are posted at once with
 * type "-1"; others are posted with type "0", either at once when they carry no stroke or content
 * image, or after those images are downloaded into the gradient directory. convert draws each
 * preview and highlights the item at selectedPosition, and each broadcast is followed by
 * notifyDataSetChanged so the highlight moves to the new choice.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GradientItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GradientAdapter extends BaseQuickAdapter<GradientItem, BaseViewHolder> {
    private MaterialDownloader gradientLoader;
    /**
     * Starts at 0, so the first item is highlighted before any tap.
     */
    private int selectedPosition = 0;

    public GradientAdapter() {
        super(R.layout.layout_gradient_item, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Set before applyGradient, but the list is redrawn only after the event is
                // posted, which for downloaded presets means after the downloads complete.
                GradientAdapter.this.selectedPosition = position;
                GradientAdapter.this.applyGradient(position);
            }
        });
    }
    
    private void applyGradient(final int position) {
        final GradientItem gradient = getItem(position);
        
        // The "-1" preset skips both the analytics event and any download.
        if ("-1".equals(gradient.getTag())) {
            EventBus.getDefault().post(new NotifyEvent(371).put("type", "-1").put("gradient", gradient));
            notifyDataSetChanged();
        } else {
            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Text_Gradient_Text", gradient.getId());

            if (TextUtils.isEmpty(gradient.getContent_img()) && TextUtils.isEmpty(gradient.getStroke_img())) {
                EventBus.getDefault().post(new NotifyEvent(371).put("type", "0").put("gradient", gradient));
                notifyDataSetChanged();
            } else {
                if (gradientLoader == null) {
                    // Created on the first download and reused afterwards; the cast requires the
                    // adapter's context to be an Activity.
                    gradientLoader = new MaterialDownloader((Activity) getContext());
                }

                List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();

                if (!TextUtils.isEmpty(gradient.getStroke_img())) {
                    // The local name is the gradient directory plus "/gradient_" and the URL's
                    // file name, e.g. a stroke URL ending in a.png maps to
                    // <gradientDir>/gradient_a.png.
                    String strokePath = DirectoryManager.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(gradient.getStroke_img());
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(gradient.getStroke_img());
                    task.setFilePath(strokePath);
                    tasks.add(task);
                    // The local path is written onto the item before the download runs, so the
                    // item posted from onComplete already points at the files.
                    gradient.setLocal_stroke_img(strokePath);
                }

                if (!TextUtils.isEmpty(gradient.getContent_img())) {
                    String contentPath = DirectoryManager.getInstance().getGradientDir() + "/gradient_" + FileUtils2.getFileName(gradient.getContent_img());
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(gradient.getContent_img());
                    task.setFilePath(contentPath);
                    tasks.add(task);
                    gradient.setLocal_content_img(contentPath);
                }

                // The stroke task is queued before the content task; onComplete posts the same
                // item object that was tapped.
                gradientLoader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        EventBus.getDefault().post(new NotifyEvent(371).put("type", "0").put("gradient", gradient));
                        GradientAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    protected void convert(BaseViewHolder baseViewHolder, GradientItem gradientItem) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_gradient_pic);
        if ("-1".equals(gradientItem.getTag())) {
            ImageLoader.loadResourceImage(getContext(), gradientItem.getPre_img_local(), imageView);
        } else {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), gradientItem.getPre_img1(), imageView);
        }
        // Position 0 gets 6dp padding on every side, all other positions 2dp.
        if (baseViewHolder.getAdapterPosition() == 0) {
            imageView.setPadding(DensityUtils.dp2px(6.0f), DensityUtils.dp2px(6.0f), DensityUtils.dp2px(6.0f), DensityUtils.dp2px(6.0f));
        } else {
            imageView.setPadding(DensityUtils.dp2px(2.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(2.0f), DensityUtils.dp2px(2.0f));
        }
        // Compares the holder's adapter position with selectedPosition, so only the selected row
        // gets the stroke background and all others have it removed on rebind.
        if (baseViewHolder.getAdapterPosition() == this.selectedPosition) {
            imageView.setBackgroundResource(R.drawable.bg_audio_voice_stroker);
        } else {
            imageView.setBackground(null);
        }
    }
}
