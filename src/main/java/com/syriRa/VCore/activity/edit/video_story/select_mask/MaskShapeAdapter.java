/*
 * Lists mask shapes for the top video and reports the chosen shape over EventBus as a local image
 * path (event 340) and its id (event 341). The entry with id "-1" clears the mask, posting an
 * empty path without downloading. Any other entry has its shape icon downloaded to the trans video
 * directory, and both events are posted after the download completes. The highlighted row is
 * tracked by shape id rather than by position.
 */
package com.syriRa.VCore.activity.edit.video_story.select_mask;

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
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class MaskShapeAdapter extends BaseQuickAdapter<MaskShape, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * Integer form of the chosen shape's id, with -1 meaning the "none" entry; convert compares it
     * with each row's string id.
     */
    private int selectedId = -1;

    public MaskShapeAdapter(Activity activity, int selectedId) {
        super(R.layout.item_recycler_top_video_mask, null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // selectShape updates selectedId first so the following rebind highlights the
                // tapped row.
                selectShape(position);
                notifyDataSetChanged();
            }
        });
    }

    private void selectShape(int position) {
        final MaskShape shape = getItem(position);
        if (shape == null) {
            return;
        }
        if ("-1".equals(shape.getId())) {
            // Ids must be integer strings, or Integer.parseInt throws NumberFormatException.
            selectedId = Integer.parseInt(shape.getId());
            EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", ""));
            //选择遮罩形状ID
            EventBus.getDefault().post(new NotifyEvent(341).put("music_effect_mask_shape_id", shape.getId()));

        } else {

            String dir = DirectoryManager.getInstance().getTransVideoDir();

            // For example, id "7" is saved as MaskShape7.png.
            String fileName = "MaskShape" + shape.getId() + ".png";
            final String path = dir + "/" + fileName;

            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Dissolved_Material", shape.getId());

            // The highlight moves right away, while the events wait for the download to complete.
            selectedId = Integer.parseInt(shape.getId());
            if (downloader == null) {
                downloader = new MaterialDownloader((Activity) getContext());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(shape.getShape_icon());
            task.setFilePath(path);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", path));
                    //选择遮罩形状ID
                    EventBus.getDefault().post(new NotifyEvent(341).put("music_effect_mask_shape_id", shape.getId()));
                }
            });


        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MaskShape item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        // An empty preview icon falls back to the bundled "no mask" image, which is what the
        // locally added "无" entry shows.
        if (TextUtils.isEmpty(item.getPre_icon())) {
            ImageLoader.loadResourceImage(getContext(), R.mipmap.ic_mask_none, imageView);
        } else {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_icon(), imageView);
        }
        tvTitle.setText(item.getName());

        // selectedId is turned into a string for the comparison, so 7 matches the id "7".
        if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(selectedId + "")) {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_select_2);
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect_2);
        }
    }
}
