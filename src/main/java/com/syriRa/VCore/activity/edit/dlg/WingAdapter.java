/*
 * Lists wing decorations, highlights the one whose id matches selectedWingId, and applies a wing
 * when it is tapped. A tap downloads the wing's zip through a lazily created MaterialDownloader
 * and, on completion, extracts it into a folder named after the wing id. Only a successful
 * extraction changes the selection, stores the sorted file paths on the editor's subtitle style
 * and posts event 357. release forwards to the downloader when one exists.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class WingAdapter extends BaseQuickAdapter<Wings, BaseViewHolder> {

    /**
     * Created on the first tap from getContext(), which the cast requires to be an Activity.
     */
    private MaterialDownloader downloader;
    private String selectedWingId;

    public WingAdapter(String wingId) {
        super(R.layout.layout_recycler_item_wings, null);
        selectedWingId = wingId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Wings wings = getItem(position);
                downloadWing(wings);
            }
        });
    }

    private void downloadWing(final Wings wings) {
        if (downloader == null) {
            downloader = new MaterialDownloader((Activity) getContext());
        }
        String url = wings.getContent_img();
        // For id "5" the zip is wing_5.zip and the folder is wing_5, both in the subtitle
        // directory.
        String dirPath = DirectoryManager.getInstance().getSubtitleDir() + "/wing_" + wings.getId();
        final String zipPath = dirPath + ".zip";
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(zipPath);
        downloader.download(
            task,
            new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    boolean success = ZipUtils.unzipFile(zipPath, dirPath);
                    // A failed unzip returns silently, leaving the selection and the style
                    // unchanged.
                    if (!success) {
                        return;
                    }

                    selectedWingId = wings.getId();
                    // Rebinds every row so the selected frame moves to the new wing.
                    notifyDataSetChanged();

                    File dir = new File(dirPath);
                    ArrayList<String> data = new ArrayList<>();
                    // Files come back ordered by name, and each name is joined with dirPath to
                    // form a full path. An empty list is stored if the folder is missing.
                    ArrayList<String> list = FileUtils2.orderByName(dirPath);
                    if (dir.exists()) {
                        for (int i = 0; i < list.size(); i++) {
                            String path = dirPath + "/" + list.get(i);
                            data.add(path);
                        }
                    }
                    // set wing
                    ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                    style.wingPathList = data;
                    style.wingId = selectedWingId;
                    AVFileEditor.getInstance().setSubtitleStyle(style);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            });
    }

    @Override
    protected void convert(BaseViewHolder helper, Wings item) {
        ImageView ivImage = helper.getView(R.id.iv_prev);
        FrameLayout fl = helper.getView(R.id.fl_content);
        String preImg = item.getPre_img();
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), preImg, ivImage);
        // Calls equals on the item id, so every item needs a non-null id. A null selectedWingId
        // leaves every row unselected.
        if (item.getId().equals(selectedWingId)) {
            fl.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            fl.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        helper.setText(R.id.tv_wing_name, item.getTitle());
    }

    public void release() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
