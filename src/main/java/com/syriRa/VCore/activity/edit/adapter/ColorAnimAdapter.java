/*
 * Shows colourful text-animation items as a selectable list and writes the chosen item's mask
 * settings onto a shared AnimateParam. A tap stores the item's id as selectedId, repaints every
 * row so only the matching row is highlighted, and then runs applySelection. A null id clears the
 * mask settings. A non-null id builds local PNG paths for up to three content images, downloads
 * any that are missing, and only then sets the mask parameters and URLs. setAnimateParam must be
 * called first: until then applySelection returns without doing anything.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.TxtTitleParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ColorsAniItem;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ColorAnimAdapter extends BaseQuickAdapter<ColorsAniItem, BaseViewHolder> {
    /**
     * Shared parameter object that receives the mask settings; it stays null until setAnimateParam
     * is called.
     */
    AnimateParam animateParam;
    MaterialDownloader downloader;
    /**
     * Id of the highlighted item; null means no item is selected.
     */
    private String selectedId = null;

    public ColorAnimAdapter() {
        super(R.layout.item_recycler_ani, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ColorsAniItem item = getItem(position);
                // A missing item or an item with a null id leaves selectedId null, and
                // applySelection treats that as clearing the selection.
                selectedId = item != null ? item.getId() : null;
                // Repaints all rows before applying the selection, so the highlight moves at once
                // even when a download follows.
                notifyDataSetChanged();
                applySelection(position);
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, ColorsAniItem item) {
        ImageView iv_gif = (ImageView) helper.getView(R.id.imageView);
        // The check uses the row position, not the item, so row 0 always shows the fixed "none"
        // cover whatever its pre_img holds.
        if (helper.getAdapterPosition() == 0) {
            // 使用提供的PNG作为"无"选中封面
            String coverNone = "https://media.example/gif_colors_txt_none.png";
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), coverNone, iv_gif);
        } else {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), iv_gif);
        }

        // TextUtils.equals is null-safe, so while selectedId is null any row whose id is also null
        // is highlighted.
        if (TextUtils.equals(selectedId, item.getId())) {
            iv_gif.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        } else {
            iv_gif.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }

    }

    public void setAnimateParam(AnimateParam animateParam) {
        this.animateParam = animateParam;
        // Syncs the highlight with the id already stored in the param; a null animateParam would
        // fail here.
        this.selectedId = animateParam.getTxtMaskColorsId();
        notifyDataSetChanged();
    }

    private void applySelection(int position) {
        TxtTitleParams params = animateParam;
        if (params == null) return;
        // The id is stored straight away, even when the images are applied later, after the
        // download.
        params.setTxtMaskColorsId(selectedId);
        if (selectedId == null) {
            // 取消选择时清空掩膜参数
            animateParam.setMaskTxtParams(0, null, null, null);
            animateParam.setTxtMaskImgUrl(null, null, null);
            return;
        }
        ColorsAniItem item = getItem(position);
        if (item == null) return;
        // Records the tapped item's id as an analytics event, but only for a real, non-null
        // selection.
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Colorful_Animation", item.getId());
        String basePath = DirectoryManager.getInstance().getColorsAniDir();
        String img1Url = item.getContent_img1();
        String img2Url = item.getContent_img2();
        String img3Url = item.getContent_img3();
        // Local file name is basePath + "xuancaiani_" + id + "_" + URL file name without extension
        // + ".png"; for example, id "7" with URL ".../a.jpg" gives basePath +
        // "xuancaiani_7_a.png". An empty URL yields "".
        String pic1 = TextUtils.isEmpty(img1Url) ? "" : basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img1Url) + ".png";
        String pic2 = TextUtils.isEmpty(img2Url) ? "" : basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img2Url) + ".png";
        String pic3 = TextUtils.isEmpty(img3Url) ? "" : basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img3Url) + ".png";
        // Holds only images whose local file is not on disk yet, so already cached images are
        // never fetched again.
        List<MaterialDownloader.DownloadTask> maskDownloadTasks = new ArrayList<>();
        if (!TextUtils.isEmpty(img1Url)) {
            String image1path = basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img1Url) + ".png";
            if (!FileUtils2.isFileExists(image1path)) {
                MaterialDownloader.DownloadTask maskDownloadTask = new MaterialDownloader.DownloadTask();
                maskDownloadTask.setUrl(img1Url);
                maskDownloadTask.setFilePath(image1path);
                maskDownloadTasks.add(maskDownloadTask);
            }
        }
        if (!TextUtils.isEmpty(img2Url)) {
            String image2path = basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img2Url) + ".png";
            if (!FileUtils2.isFileExists(image2path)) {
                MaterialDownloader.DownloadTask maskDownloadTask = new MaterialDownloader.DownloadTask();
                maskDownloadTask.setUrl(img2Url);
                maskDownloadTask.setFilePath(image2path);
                maskDownloadTasks.add(maskDownloadTask);
            }
        }
        if (!TextUtils.isEmpty(img3Url)) {
            String image3path = basePath + "xuancaiani_" + item.getId() + "_" + FileUtils2.getFileNameNoExtension(img3Url) + ".png";
            if (!FileUtils2.isFileExists(image3path)) {
                MaterialDownloader.DownloadTask maskDownloadTask = new MaterialDownloader.DownloadTask();
                maskDownloadTask.setUrl(img3Url);
                maskDownloadTask.setFilePath(image3path);
                maskDownloadTasks.add(maskDownloadTask);
            }
        }
        // When every needed file already exists, the mask is applied at once without a downloader.
        if (maskDownloadTasks.size() == 0) {
            animateParam.setMaskTxtParams(item.getType(), pic1, pic2, pic3);
            animateParam.setTxtMaskImgUrl(img1Url, img2Url, img3Url);
        } else {
            if (downloader == null) {
                // Created on first need and reused afterwards; the adapter's context must be an
                // Activity or the cast fails.
                downloader = new MaterialDownloader((Activity) getContext());
            }
            // The mask is applied only from onComplete, so nothing is set until all queued
            // downloads finish.
            downloader.downloadAllWithProgress(maskDownloadTasks, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    animateParam.setMaskTxtParams(item.getType(), pic1, pic2, pic3);
                    animateParam.setTxtMaskImgUrl(img1Url, img2Url, img3Url);
                }
            });
        }
    }
}
