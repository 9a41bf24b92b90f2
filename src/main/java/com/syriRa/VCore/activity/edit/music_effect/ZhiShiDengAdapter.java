/*
 * Lists downloadable images and writes the user's choice into the editor's subtitle style.
 * resetAndLoad starts a chain that downloads images one after another from the top of the list
 * until style of them are collected. selectItem downloads a single image into one slot. Each
 * finished step ends in saveStyle, which copies the collected local paths into AVFileEditor's
 * shared subtitle style and posts NotifyEvent 357. convert only binds thumbnails and titles and
 * highlights selectedPosition.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ZhiShiDeng;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ZhiShiDengAdapter extends BaseQuickAdapter<ZhiShiDeng, BaseViewHolder> {


    /**
     * style is how many images the batch chain collects. selectedIndex is the slot in
     * selectedItems that a single download replaces, with -1 meaning batch mode. selectedPosition
     * is the row drawn as selected.
     */
    private int style = 0;
    private int selectedIndex = -1;
    private int selectedPosition = -1;
    private ArrayList<ZhiShiDeng>
            selectedItems = new ArrayList<>();


    public ZhiShiDengAdapter(int style
            , int selectedPosition
    ) {
        super(R.layout.item_recycler_note_style, null);
        this.style = style;

        this.selectedPosition = selectedPosition;
    }


    private void downloadImage(int index) {
        ZhiShiDeng item = getItem(index);
        String filePath = DirectoryManager.getInstance().getTransVideoDir();
        // A missing item or id shows a network-error toast and ends the chain, so saveStyle is not
        // reached for that attempt.
        if (item == null || TextUtils.isEmpty(item.getId())){
            ToastUtils2.showShort("网络错误，请稍后重试");
            return;
        }
        String fileName = "zhishideng" + item.getId() + ".png";
        String localImage = filePath + "/" + fileName;

        ZhiShiDeng new_item = new ZhiShiDeng();
        // The copy's id is the adapter index, not the item's id; saveStyle parses it back as the
        // selected index.
        new_item.setId(String.valueOf(index));
        new_item.setContent(item.getContent());
        new_item.setLocalImage(localImage);
        if (editor == null) {
            // getContext must be an Activity for this cast; the downloader is created once and
            // reused.
            editor = new MaterialDownloader((Activity) getContext());
        }

        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(item.getContent());
        task.setFilePath(localImage);
        editor.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // Batch mode appends and moves to the next row until style items are held, so a
                // style of 0 or 1 saves after the first. Single mode overwrites slot
                // selectedIndex, which must already exist or set throws.
                if (selectedIndex == -1) {
                    selectedItems.add(new_item);
                    if (selectedItems.size() < style) {

                        downloadImage(index + 1);
                    } else {
                        saveStyle();
                    }
                } else {
                    selectedItems.set(selectedIndex, new_item);
                    saveStyle();
                }
            }
        });
    }

    private MaterialDownloader editor;
    private void saveStyle() {
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // Needs at least one collected item. Paths are copied by count up to four; with more than
        // four no path field is written, though the fields below still are.
        subtitleStyle.zhiShiDengSelectedIndex = Integer.parseInt(selectedItems.get(0).getId());
        if (selectedItems.size() == 1) {
            subtitleStyle.zhiShiDengPath = selectedItems.get(0).getLocalImage();

        } else if (selectedItems.size() == 2) {
            subtitleStyle.zhiShiDengPath = selectedItems.get(0).getLocalImage();
            subtitleStyle.zhiShiDengPath2 = selectedItems.get(1).getLocalImage();
        } else if (selectedItems.size() == 3) {
            subtitleStyle.zhiShiDengPath = selectedItems.get(0).getLocalImage();
            subtitleStyle.zhiShiDengPath2 = selectedItems.get(1).getLocalImage();
            subtitleStyle.zhiShiDengPath3 = selectedItems.get(2).getLocalImage();
        } else if (selectedItems.size() == 4) {
            subtitleStyle.zhiShiDengPath = selectedItems.get(0).getLocalImage();
            subtitleStyle.zhiShiDengPath2 = selectedItems.get(1).getLocalImage();
            subtitleStyle.zhiShiDengPath3 = selectedItems.get(2).getLocalImage();
            subtitleStyle.zhiShiDengPath4 = selectedItems.get(3).getLocalImage();
        }

        subtitleStyle.lightImageUrl = selectedItems.get(0).getContent();
        subtitleStyle.isZhiShiDengOpen = true;
        // 0 means unset and falls back to 4.
        if (subtitleStyle.zhiShiDengNum == 0) {
            subtitleStyle.zhiShiDengNum = 4;
        }
        if (subtitleStyle.isHasKadianMouthAni()) {
            subtitleStyle.txtAniStyle = 1;
        }
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiShiDeng item) {
        helper.setGone(R.id.iv_download_status, true);
        helper.setGone(R.id.iv_download_progress, true);
        helper.setGone(R.id.iv_animation_type, true);
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        TextView textView = (TextView) helper.getView(R.id.tvTitle);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(),item.getContent(), imageView);
        textView.setText(item.getName());
        // selectItem sets selectedPosition; resetAndLoad clears it to -1, so no row is
        // highlighted.
        if (helper.getAdapterPosition() == selectedPosition) {
            imageView.setBackgroundResource(R.drawable.btn_red_normal_select);
            textView.setTextColor(Color.parseColor("#FF4081"));

        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));

            imageView.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }

    }

    public void resetAndLoad(int style) {

        // Both entry points do nothing while the list is empty.
        if(getData().size() ==0)
        {
            return;
        }

        this.style = style;
        selectedIndex = -1;
        selectedPosition = -1;
        selectedItems.clear();
        downloadImage(0);
        notifyDataSetChanged();
    }

    public void selectItem(
            int index,
            int position) {
        if(getData().size() ==0)
        {
            return;
        }

        selectedIndex = index;
        selectedPosition = position;
        // Position -1 only moves the highlight and refreshes, without downloading.
        if (position != -1)
            downloadImage(position);
        notifyDataSetChanged();
    }
}
