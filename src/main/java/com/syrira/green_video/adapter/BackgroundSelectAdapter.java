/*
 * Shows the themes chosen for a video, using two sentinel ids. "-1" is the add item, drawn with an
 * add icon, and "-2" is a placeholder inserted just before the last item when add is tapped.
 * selectedPosition drives the highlight and the close button. Choices, removals and selection
 * changes are reported to the listener, which must be set before any tap because it is used
 * without a null check.
 */
package com.syrira.green_video.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.green_video.R;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;

import java.util.List;

public class BackgroundSelectAdapter extends BaseQuickAdapter<GreenVideoBackgroundTheme, BaseViewHolder> {
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private BackgroundSelectListener listener;
    /**
     * Compared with the full list size, so sentinel items count toward the limit.
     */
    private int maxCount=51;
    public BackgroundSelectAdapter(List<GreenVideoBackgroundTheme> data) {
        super(R.layout.green_video_item_background_select, data);
        // Reads from the list passed to the constructor, not from getData().
        setOnItemClickListener((adapter, view, position) -> {
            selectTheme(position, data.get(position));
        });
    }

    /**
     * Refuses when the list size equals maxCount, showing a short toast, or when a "-2"
     * placeholder already exists, so at most one placeholder is ever inserted.
     */
    public boolean canAddTheme(){
        if(getData().size()==maxCount){
            ToastUtils2.showShort("最多添加50个背景素材！");
            return false;
        }
        for (GreenVideoBackgroundTheme datum : getData()) {
            if(ObjectUtils.equals(datum.getId(),"-2")){
                return false;
            }
        }
        return true;
    }

    /**
     * With three items such as [theme, "-2", "-1"], indexFromEnd(2) is 1, which holds the
     * placeholder, so the close button is hidden; with exactly two items it is also hidden, and in
     * any other case it is shown.
     */
    public boolean shouldShowClose(){
        if(getData().size()==3){//三个时 倒数第二个为占位项则不显示删除按钮
            return !ObjectUtils.equals(getData().get(indexFromEnd(2)).getId(), "-2");
        }
        return getData().size()!=2;
    }

    public void selectTheme(int position, GreenVideoBackgroundTheme item) {
        if (ObjectUtils.equals(item.getId(), "-1")) {
            if (canAddTheme()) {
                GreenVideoBackgroundTheme addTheme = new GreenVideoBackgroundTheme();
                addTheme.setId("-2");
                // indexFromEnd(1) is size - 1, so for a size of 4 the placeholder goes in at index
                // 3 and the last item moves to index 4.
                int index = indexFromEnd(1); //插入后为倒数第二个
                getData().add(index,addTheme);
                // If canAddTheme refuses, selectedPosition keeps its old value.
                selectedPosition = index;
            }
        } else {
            selectedPosition = position;
        }
        // This test also runs for the "-1" item, so the listener is told about whichever item was
        // tapped whenever its video_url is not an existing file or its bg_img is non-empty.
        boolean download = !FileUtils2.isFileExists(item.getVideo_url())||ObjectUtils.isNotEmpty(item.getBg_img());
        if (download) {
            listener.onThemeChosen(item);
        }
        notifyDataSetChanged();
        // Passes the tapped item, which is the "-1" item even when the selection moved to the new
        // placeholder.
        listener.onSelectionChanged(selectedPosition, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GreenVideoBackgroundTheme item) {
        if (ObjectUtils.equals(item.getId(), "-1")) {
            helper.setImageDrawable(R.id.iv_item_select, getContext().getDrawable(R.mipmap.green_video_ic_add));
        } else if (ObjectUtils.equals(item.getId(), "-2")) {
            helper.setImageDrawable(R.id.iv_item_select, getContext().getDrawable(R.mipmap.green_video_ic_check_add));
        } else {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // Falls back to the full bg_img when there is no preview image; otherwise a 180-pixel
            // thumbnail URL is used.
            RequestBuilder<Drawable> requestBuilder =  Glide.with(getContext()).load(ObjectUtils.isEmpty(item.getPre_img()) ?
                    item.getBg_img() : thumbnailUrl(item.getPre_img(), 180));
            requestBuilder.apply(options);
            requestBuilder.into((ImageView) helper.getView(R.id.iv_item_select));
        }
        // Only the selected row shows the highlight, and its close button appears only when
        // shouldShowClose allows it.
        if (selectedPosition == helper.getPosition()) {
            helper.setVisible(R.id.iv_item_icon_close, shouldShowClose());
            helper.setVisible(R.id.view_item_select, true);
        } else {
            helper.setVisible(R.id.view_item_select, false);
            helper.setVisible(R.id.iv_item_icon_close, false);
        }
        helper.getView(R.id.iv_item_icon_close)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position at click time, so the index is current even if rows
                // shifted since binding.
                listener.onRemove(helper.getAdapterPosition());
            }
        });
    }

    // 倒数第几个
    public int indexFromEnd(int anItem) {
        // For example a size of 5 and anItem 2 gives index 3.
        return getData().size() - anItem;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String thumbnailUrl(String originUrl, int size) {
        return size > 0 ? String.format("%s?imageMogr2/format/jpg/thumbnail/%d", originUrl, size) : originUrl;
    }

    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    public interface BackgroundSelectListener {
        void onThemeChosen(GreenVideoBackgroundTheme theme);

        void onRemove(int position);

        void onSelectionChanged(int position, GreenVideoBackgroundTheme theme);
    }

    public void setSelectedPosition(int selectedPosition) {
        // No redraw is triggered, so the caller must notify the adapter for the highlight to move.
        this.selectedPosition = selectedPosition;
    }
}
