/*
 * Lists mask shapes, with position 0 as a fixed "no effect" item drawn from a local drawable and
 * the others from their preview icons, and highlights selectedPosition. Tapping position 0 posts
 * event code 340 with an empty shape path; tapping any other position downloads that shape's icon
 * into the trans-video directory and posts 340 with the local file path when the download
 * completes. The selection moves at tap time, before any download finishes, and
 * notifyDataSetChanged redraws the highlight.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class MaskShapeAdapter extends BaseQuickAdapter<MaskShape, BaseViewHolder> {
    /**
     * Starts at 0, so the "no effect" item is highlighted until another is tapped.
     */
    private int selectedPosition =0;
    private MaterialDownloader downloader;

    public MaskShapeAdapter() {
        super(R.layout.crop_video_item_mask, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(position == 0){
                    selectedPosition = position;
                    // Position 0 never downloads anything; it is posted straight away.
                    EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path",""));
                }else{
                    downloadShape(position);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void downloadShape(int position){
        MaskShape effect = getItem(position);
        String fileDir = DirectoryManager.getInstance().getTransVideoDir();
        // The name is built from the shape id, so id 7 gives MaskShape7.png, and repeat taps on
        // one shape target the same path.
        String filename = "MaskShape"+effect.getId() + ".png";
        String path = fileDir + "/"+ filename;
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Dissolved_Material", effect.getId());
        // Set before the download, so the highlight moves even if the download never completes.
        selectedPosition = position;
        if(downloader == null ) {
            // getContext() is cast to Activity, so the list must live in an Activity context.
            downloader = new MaterialDownloader((Activity) getContext());
        }

        MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
        // The file fetched is shape_icon; pre_icon is only used for display in convert.
        downloadTask.setUrl(effect.getShape_icon());
        downloadTask.setFilePath(path);

        downloader.download(downloadTask, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new NotifyEvent(340)
                        .put("music_effect_mask_shape_path",path));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MaskShape item) {
        ImageView iconImage = ((ImageView)helper.getView(R.id.imageView));
        TextView textView = ((TextView)helper.getView(R.id.tvTitle));

        // Chosen by position, not by the item, so whatever item sits at position 0 shows the
        // "none" drawable.
        if(helper.getAdapterPosition() == 0){
            //是无特效
            iconImage.setImageResource(R.drawable.crop_video_none);
        }else{
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_icon(), iconImage);
        }

        textView.setText(item.getName());

        // Compares positions, so inserting or removing items before notifyDataSetChanged shifts
        // which item is highlighted.
        if(selectedPosition == helper.getAdapterPosition()){
            iconImage.setBackgroundResource(R.drawable.btn_red_normal_select);
            textView.setTextColor(Color.parseColor("#FF4081"));
        }else{
            textView.setTextColor(Color.parseColor("#ffffff"));
            iconImage.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }
}
