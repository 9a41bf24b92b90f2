/*
 * Shows the scribe background images in a list and turns a tap into a download. The item's content
 * image is saved as a PNG under the scribe video directory. When the download completes, an
 * EventBus NotifyEvent with code 405 carries the file path, a colorBgPosition of -1 and the item's
 * id. Each row shows a thumbnail built from the preview image, and the row whose id equals
 * selectedPicId gets the red selected background. When autoSelectFirst is set, the first row bound
 * also starts the download of item 0.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeBg;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ScribeBg;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手绘素材背景
 */
public class ScribeBgAdapter extends BaseQuickAdapter<ScribeBg, BaseViewHolder> {
    public static final String TAG = "a";

    /**
     * selectedPicId is compared to each item's id with equals, so it must not be null; "-1" is the
     * value callers use for no image selected.
     */
    public ScribeBgAdapter(boolean autoSelectFirst, String selectedPicId) {
        super(R.layout.item_scribe_bg);
        this.autoSelectFirst = autoSelectFirst;
        this.selectedPicId = selectedPicId;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                downloadBg(i);
            }
        });
    }

    private boolean autoSelectFirst = false;
    private String selectedPicId = "-1";

    /**
     * Positions at or past the list size are ignored. For an item with id 12 the file is <scribe
     * video dir>/scribe_bg_12.png, so taps on one item always target the same path. The adapter's
     * context must be an Activity for the cast to succeed.
     */
    private void downloadBg(int position) {
        List<ScribeBg> bgList = getData();
        if (bgList == null || bgList.size() <= position) {
            return;
        }
        ScribeBg bg = bgList.get(position);
        Log.e(TAG, "onItemClick: scribeHand" + bg);
        String url = bg.getContent_img();
        String filePath = DirectoryManager.getInstance().getScribeVideoDir() + "/scribe_bg_" + bg.getId() + ".png";
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(filePath);
        MaterialDownloader downloader = new MaterialDownloader((Activity) getContext());
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                Log.e(TAG, "onSucess: 手绘素材背景，下载成功" + filePath);
                // colorBgPosition -1 tells receivers that no color swatch is selected now that an
                // image is chosen.
                EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg", filePath).put("colorBgPosition", -1).put("picBgId", bg.getId()));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ScribeBg item) {

        // The flag is cleared before downloading, so item 0 is auto-selected at most once per
        // adapter, during whichever row binds first.
        if (autoSelectFirst) {
            autoSelectFirst = false;
            downloadBg(0);
        }

        ImageView ivBg = helper.getView(R.id.ivBg);
        LinearLayout llItem = helper.getView(R.id.llItem);
        if (selectedPicId.equals(item.getId())) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
        } else {
            llItem.setBackground(null);
        }


        String preImage = ImageLoader.buildPngThumbnailUrl(item.getPre_img(), 200);

        Glide.with(ivBg.getContext()).load(preImage).into(ivBg);

    }

    /**
     * Rebinds all rows so the old highlight is removed and the new one drawn.
     */
    public void setSelectedPicId(String picId) {
        selectedPicId = picId;
        notifyDataSetChanged();
    }
}
