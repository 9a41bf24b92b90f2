/*
 * Binds scribe-hand items into list rows, each showing a preview image and a title, and highlights
 * the row whose id equals selectedId. The ids "-1" and "-2" mark two built-in entries that are
 * selected as soon as they are tapped. Any other item is first downloaded from its content_img
 * into the scribe video directory. Each change of selection redraws every row and posts a
 * NotifyEvent carrying the chosen ScribeHand on the default EventBus, which is how the choice
 * leaves this adapter.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeHand;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScribeHandAdapter extends BaseQuickAdapter<ScribeHand, BaseViewHolder> {

    public static final String TAG = "a";
    /**
     * convert calls equals on this value, so the id passed to the constructor must not be null.
     */
    private String selectedId = "";


    public ScribeHandAdapter(String selectedId) {
        super(R.layout.item_scribe_hand);
        this.selectedId = selectedId;

        // Taps on the two built-in ids change the selection at once. Other items change it only
        // when the download reports onComplete, so until then the old highlight stays.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterDescribe, View view, int position) {
                List<ScribeHand> data = ScribeHandAdapter.this.getData();
                if (data == null) {
                    return;
                }
                final ScribeHand scribeHand = data.get(position);
                if("-1".equals(scribeHand.getId()) || "-2".equals(scribeHand.getId())){
                    ScribeHandAdapter.this.selectedId = scribeHand.getId();
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new NotifyEvent(404).put("scribeHand", scribeHand));

                    return;
                }
                Log.e(TAG, "onItemClick: scribeHand"+scribeHand);
                String content_img = scribeHand.getContent_img();
                // The name is derived from the id: id 12 gives scribe_hand_12.png under the scribe
                // video directory.
                final String fileName = "scribe_hand_" + scribeHand.getId() + ".png";
                Log.e(TAG, "onItemClick: fileName="+fileName);
                final String filePath = DirectoryManager.getInstance().getScribeVideoDir() + "/" + fileName;
                MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
                downloadTask.setUrl(content_img);
                downloadTask.setFilePath(filePath);
                // The adapter's context is cast to Activity, so the list must live in an Activity
                // context or the cast throws.
                new MaterialDownloader((Activity) getContext()).download(downloadTask, new MaterialDownloader.DownloadCallback() {


                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onSucess: 手绘素材，下载成功"+filePath);
                        // The remote URL is replaced with the downloaded path before posting, so
                        // whoever receives the event gets the local file.
                        scribeHand.setContent_img(filePath);
                        ScribeHandAdapter.this.selectedId = scribeHand.getId();
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new NotifyEvent(404).put("scribeHand", scribeHand));
                    }
                });

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ScribeHand scribeHand) {
        ImageView ivHand = helper.getView(R.id.ivHand);
        TextView tvHand = helper.getView(R.id.tvHand);
        LinearLayout llItem = helper.getView(R.id.llItem);
        if (selectedId.equals(scribeHand.getId())) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
        } else {
            llItem.setBackground(null);
        }

        // Padding is reset on every bind because rows are recycled. Without this, the 10dp padding
        // of a "-1" row would stay on any item that reuses its view.
        ivHand.setPadding(0, 0, 0, 0);

        if("-1".equals(scribeHand.getId())){
            int dp = DensityUtils.dp2px(10.0F);
            ivHand.setPadding(dp,dp,dp,dp);
            ImageLoader.loadResourceImage(getContext(),R.mipmap.ic_none,ivHand);
        }else if("-2".equals(scribeHand.getId())){
            ImageLoader.loadResourceImage(getContext(),R.mipmap.ic_hand,ivHand);
        }else{
            // Regular items show a thumbnail at size 200 built from pre_img, not the content_img
            // that is downloaded on tap.
            String scribeHandUrl = ImageLoader.buildPngThumbnailUrl(scribeHand.getPre_img(), 200);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), scribeHandUrl, ivHand);
        }
        tvHand.setText(scribeHand.getTitle());
    }
}
