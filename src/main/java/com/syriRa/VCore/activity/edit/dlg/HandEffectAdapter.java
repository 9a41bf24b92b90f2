/*
 * Shows hand-writing effects as preview tiles and, on a tap, downloads that effect's pen and
 * particle images. It then writes their paths and the pen anchor into the subtitle style held by
 * the AVFileEditor singleton. The adapter keeps one MaterialDownloader, built on first use, and
 * the id of the selected effect. convert highlights the tile whose id matches that id. After the
 * style is stored, a NotifyEvent with code 357 goes out on the default EventBus so listeners can
 * redraw.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.HandEffect;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HandEffectAdapter extends BaseQuickAdapter<HandEffect, BaseViewHolder> {

    /**
     * Created on the first tap and reused for later ones; cancelDownload releases it.
     */
    private MaterialDownloader downloader;
    /**
     * Id of the highlighted effect. It may be null, in which case no tile matches in convert. It
     * changes only after the downloads complete.
     */
    private String selectedId;

    public HandEffectAdapter(String selectedId) {
        // No data list is passed here, so items must be given to the adapter before any tile
        // shows.
        super(R.layout.layout_recycler_item_wings, null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Every tap calls downloadEffect, including a tap on the effect that is already
                // selected.
                downloadEffect(getItem(position));
            }
        });
    }

    /**
     * Both images go into one folder per effect id, so id "12" gives <subtitle
     * dir>/hand_effect_12. Each file is named by what FileUtils2.getFileName returns for its URL.
     */
    private void downloadEffect(final HandEffect effect) {
        if (null == downloader) {
            // The cast needs the adapter's context to be an Activity; otherwise it throws
            // ClassCastException.
            downloader = new MaterialDownloader((Activity)getContext());
        }
        String pen_img = effect.getPen_img();
        String point_img = effect.getPoint_img();
        final String dir = DirectoryManager.getInstance().getSubtitleDir() + "/hand_effect_" + effect.getId();
        final String penPath =  dir + "/" + FileUtils2.getFileName(pen_img);
        final String pointPath = dir + "/" + FileUtils2.getFileName(point_img);

        ArrayList<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        MaterialDownloader.DownloadTask penTask = new MaterialDownloader.DownloadTask();
        penTask.setUrl(pen_img);
        penTask.setFilePath(penPath);
        tasks.add(penTask);
        MaterialDownloader.DownloadTask pointTask = new MaterialDownloader.DownloadTask();
        pointTask.setUrl(point_img);
        pointTask.setFilePath(pointPath);
        tasks.add(pointTask);

        // Both tasks go to the downloader together. The callback overrides only onComplete, so
        // selection and style change only on completion.
        downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // selectedId is set before the refresh so the rebuilt tiles highlight this effect.
                selectedId = effect.getId();
                notifyDataSetChanged();
                // The style object is fetched, changed in place and set back, so subtitle settings
                // already in it are kept.
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                // The anchor coordinates are stored in their String.valueOf form, not as numbers.
                style.handTxtPenAnchorX = String.valueOf(effect.getX());
                style.handTxtPenAnchorY = String.valueOf(effect.getY());
                style.handTxtPenPath = penPath;
                style.handTxtParticlePath = pointPath;
                style.handTxtEffectId = selectedId;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                // Posted after setSubtitleStyle so a listener that reads the editor sees the new
                // paths.
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HandEffect effect) {
        ImageView ivPrev = holder.getView(R.id.iv_prev);
        FrameLayout contentView = holder.getView(R.id.fl_content);
        ivPrev.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The preview is cached on disk with DiskCacheStrategy.ALL and fitted inside the view,
        // with ic_default_black shown until it loads.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerInside();
        ImageLoader.loadImageWithOptions(getContext(), effect.getPre_img()
                , ivPrev
                , options);

        // A background is set in both branches, so a recycled tile never keeps the previous item's
        // highlight.
        if (effect.getId().equals(selectedId)) {
            contentView.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            contentView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        holder.setText(R.id.tv_wing_name, effect.getTitle());
    }

    /**
     * Does nothing when no download has been started yet.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
