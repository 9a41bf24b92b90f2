/*
 * Shows mask shapes as a list of preview icons with names, and highlights the row whose id matches
 * the stored selected id. A tap calls the select listener, stores the tapped id and redraws the
 * list at once. It then downloads the shape's icon to MaskShape<id>.png in the trans-video
 * directory. After the download finishes it posts NotifyEvent 340 with the file path and URL, then
 * 341 with the id.
 */
package com.syriRa.VCore.activity.edit.music_effect;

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
    /**
     * The adapter starts with no data. selectedId is the id highlighted before any tap.
     */
    public MaskShapeAdapter(Activity context,int selectedId) {
        super(R.layout.item_recycler_note_style, null);
        this.selectedId=selectedId;
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    listener.onSelected();
                }
                applyMaskShape(position);
                // A full redraw is needed because only the selected id is kept, not the position
                // of the previously highlighted row.
                notifyDataSetChanged();
            }
        });
    }

    private void applyMaskShape(int position) {
        final MaskShape shape = getItem(position);
        String dir = DirectoryManager.getInstance().getTransVideoDir();
        String name = "MaskShape" + shape.getId() + ".png";
        final String filePath = dir + "/" + name;
        MobclickAgent.onEvent(this.getContext().getApplicationContext(), "Click_Dissolved_Material", shape.getId());
        // The id must be numeric; a non-numeric id makes parseInt throw NumberFormatException.
        selectedId=Integer.parseInt(shape.getId());
        // Created on the first tap and reused afterwards. The context is cast to Activity, so the
        // list must be hosted inside an Activity.
        if (downloader == null) {
            downloader = new MaterialDownloader((Activity) getContext());
        }
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(shape.getShape_icon());
        task.setFilePath(filePath);
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // Posted only from onComplete, so listeners receive a path to a file that has
                // finished downloading. 340 always comes before 341.
                EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", filePath).put("music_effect_mask_shape_url",shape.getShape_icon()));
                EventBus.getDefault().post(new NotifyEvent(341).put("music_effect_mask_shape_id", shape.getId()));
            }
        });
    }

    private OnSelectListener listener;

    private MaterialDownloader downloader;
    /**
     * Stored as an int but compared with item ids as text in convert.
     */
    private int selectedId = 0;

    @Override
    protected void convert(BaseViewHolder helper, MaskShape item) {
        // The shared note-style layout also has download-status, progress and animation views,
        // which this list never uses.
        helper.setGone(R.id.iv_download_status, true);
        helper.setGone(R.id.iv_download_progress, true);
        helper.setGone(R.id.iv_animation_type, true);

        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_icon(), imageView);
        tvTitle.setText(item.getName());
        // 当前选中的形状高亮显示
        if (!TextUtils.isEmpty(item.getId()) && (item.getId().equals("" + selectedId))) {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_select);
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }

    public interface OnSelectListener {
        void onSelected();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
