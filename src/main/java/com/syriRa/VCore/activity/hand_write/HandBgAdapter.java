/*
 * Binds ScribeBg entries into a background picker. The entry whose id equals selectedId gets a red
 * outline. Ids "-2" and "-1" draw local drawables, and every other entry loads a 200-size PNG
 * thumbnail through Glide. downloadBackground saves an entry's content_img into the video material
 * directory; when that finishes it posts a NotifyEvent with code 405 carrying the saved path, a
 * colorBgPosition of -1 and the entry id. When built with downloadMaterial true, the first bind
 * starts that download for the entry at index 2, and setSelectedId moves the outline by rebinding
 * every row.
 */
package com.syriRa.VCore.activity.hand_write;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ScribeBg;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HandBgAdapter extends BaseQuickAdapter<ScribeBg, BaseViewHolder> {

    public static final String TAG = "h";
    /**
     * One-shot flag: while true, the next bind starts downloading the entry at index 2.
     */
    private boolean pendingSelect = false;
    private String selectedId = "-1";

    public HandBgAdapter(boolean downloadMaterial, String selectedId) {
        super(R.layout.item_hand_bg);
        this.pendingSelect = downloadMaterial;
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScribeBg item) {
        if (pendingSelect) {
            // Cleared before the download starts, so later binds do not start it again.
            pendingSelect = false;
            downloadBackground(2);
        }
        ImageView ivBg = helper.getView(R.id.ivBg);
        LinearLayout llItem = helper.getView(R.id.llItem);
        // The outline is set or cleared on every bind because view holders are reused; without the
        // else branch a reused row would keep a stale outline.
        if (selectedId.equals(item.getId())){
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
        }else {
            llItem.setBackground(null);
        }

        if ("-2".equals(item.getId()))
            ImageLoader.loadResourceImage(getContext(), R.drawable.ic_material_square, ivBg);
        else if ("-1".equals(item.getId())) {
            ImageLoader.loadResourceImage(getContext(), R.drawable.local_media, ivBg);
        } else {
            String imgUrl = ImageLoader.buildPngThumbnailUrl(item.getPre_img(), 200);
            Glide.with(ivBg.getContext()).load(imgUrl).into(ivBg);
        }
    }

    /**
     * Does nothing unless the list holds more than which items, e.g. which 2 needs at least three.
     * The file name is "scribe_bg_" + id + the URL's text from its last dot, so id "7" with a
     * content_img ending in "clip.mp4" saves as scribe_bg_7.mp4. A content_img with no dot makes
     * substring(-1) throw. The adapter's context must be an Activity for the cast to succeed.
     */
    public void downloadBackground(int which) {
        List<ScribeBg> data = getData();
        if (data != null) {
            if (data != null && data.size() > which) {
                ScribeBg scribeBg = data.get(which);
                Log.e(TAG, "onItemClick: scribeHand" + scribeBg);
                String content_img = scribeBg.getContent_img();
                String mp4FileName = "scribe_bg_" + scribeBg.getId() + content_img.substring(content_img.lastIndexOf("."));
                final String filePath = DirectoryManager.getInstance().getVideoMaterialDir() + "/" + mp4FileName;
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(content_img);
                task.setFilePath(filePath);
                new MaterialDownloader((Activity) getContext()).download(task, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                    }

                    @Override
                    public void onProgress(int progress) {
                        super.onProgress(progress);
                    }

                    @Override
                    public void onComplete() {
                        // Listeners of code 405 receive the saved file path together with the
                        // picture id and a colorBgPosition of -1.
                        Log.e(TAG, "onSucess: 手绘素材背景，下载成功" + filePath);

                        //有路径的事件
                        EventBus.getDefault().post(new NotifyEvent(405).put("scribeBg", filePath).put("colorBgPosition", -1).put("picBgId", scribeBg.getId()));
                    }
                });

            }
        }
    }

    /**
     * Rebinds every row, so both the previously outlined row and the new one redraw.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
}
