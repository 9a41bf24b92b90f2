/*
 * Shows wing materials as preview tiles. On a tap, it downloads the item's zip, unpacks it into a
 * folder per id and stores the unpacked file paths in the subtitle style held by AVFileEditor.
 * Selection changes only after a successful unzip. A NotifyEvent with code 357 is then posted so
 * listeners can redraw. One MaterialDownloader is built on first use and shared by later taps;
 * cancelDownload releases it.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Wings;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WingsAdapter extends BaseQuickAdapter<Wings, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * May be null, which highlights no tile.
     */
    private String selectedId;

    public WingsAdapter(String selectedId) {
        // Starts with no data; items must be given to the adapter later.
        super(R.layout.layout_recycler_item_wings, null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                downloadWings(getItem(position));
            }
        });
    }

    private void downloadWings(final Wings wing) {
        if (null == downloader) {
            // Needs the adapter's context to be an Activity, or the cast throws.
            downloader = new MaterialDownloader((Activity)getContext());
        }
        String content_img = wing.getContent_img();
        // For id "7", the zip goes to <subtitle dir>/car_7.zip and unpacks into <subtitle
        // dir>/car_7.
        final String carDir = DirectoryManager.getInstance().getSubtitleDir() + "/car_" + wing.getId();
        final String zipPath =  carDir + ".zip";
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(content_img);
        task.setFilePath(zipPath);
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        // If unzipping fails, nothing is selected and the style is left untouched.
                        if (ZipUtils.unzipFile(zipPath, carDir)) {
                            selectedId = wing.getId();
                            notifyDataSetChanged();
                            File dir = new File(carDir);
                            ArrayList<String> wingPathList = new ArrayList<>();
                            // Entry names come back in the order orderByName gives and are joined
                            // to the folder, so "1.png" becomes <subtitle dir>/car_7/1.png. The
                            // path list stays empty if the folder does not exist.
                            ArrayList<String> list = FileUtils2.orderByName(carDir);
                            if(dir.exists()) {
                                for (int i = 0; i < list.size(); i++) {
                                    wingPathList.add(carDir + "/" + list.get(i));
                                }
                            }

                            // The shared style is changed in place and set back, so its other
                            // settings stay.
                            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                            style.wingPathList = wingPathList;
                            style.wingId = selectedId;
                            AVFileEditor.getInstance().setSubtitleStyle(style);
                            EventBus.getDefault().post(new NotifyEvent(357));
                        }
                    }
                });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Wings wings) {
        ImageView ivPrev = holder.getView(R.id.iv_prev);
        FrameLayout contentView = holder.getView(R.id.fl_content);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), wings.getPre_img(), ivPrev);

        // Both branches set a background, so a recycled tile drops an old highlight.
        if (wings.getId().equals(selectedId)) {
            contentView.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            contentView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        holder.setText(R.id.tv_wing_name, wings.getTitle());
    }

    /**
     * Does nothing before the first tap, when no downloader exists yet.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
