/*
 * Grid adapter for Giphy items that draws each thumbnail and switches between two display modes.
 * In normal mode no checkbox shows, and only the row at selectIndex shows its use button. In
 * delete mode every row shows a checkbox that reflects selectedItems, and no use button shows. The
 * hosting activity sets the mode and selection through setters that redraw the whole list, while
 * toggleSelection redraws a single row.
 */
package com.syriRa.VCore.activity.edit.search_emoji;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;

public class EmojiSearchAdapter extends BaseQuickAdapter<GiphyImgResult.DataBean, BaseViewHolder> {
    private int displayMode = MODE_NORMAL;
    public static final int MODE_DELETE = 2;
    public static final int MODE_NORMAL = 1;
    /**
     * -1 means no row is selected, so every use button stays hidden.
     */
    private int selectIndex = -1;

    /**
     * Items ticked in delete mode, found with contains, so matching follows the item's equals.
     */
    private final ArrayList<GiphyImgResult.DataBean> selectedItems = new ArrayList<>();

    public EmojiSearchAdapter() {
        super(R.layout.layout_search_emoji_item, null);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void toggleSelection(int pos) {
        GiphyImgResult.DataBean item = getItem(pos);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyItemChanged(pos);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiphyImgResult.DataBean item) {
        ImageView imageView = holder.getView(R.id.iv_head);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // When a local path is set it replaces the remote fixed-height URL, so downloaded history
        // items load from disk.
        String image_url = item.getImages().getFixed_height().getUrl();
        if (item.getImage_local() != null) {
            image_url = item.getImage_local();
        }

        if ("gif".equals(item.getType())) {
            ImageLoader.loadImage(getContext(), image_url, imageView);
        } else {
            ImageLoader.loadImage(getContext(), image_url, imageView);
        }

        if (displayMode == MODE_NORMAL) {
            holder.setGone(R.id.iv_select, true);
            // Only the row whose adapter position equals selectIndex shows its use button.
            holder.setGone(R.id.tv_use, selectIndex == holder.getAdapterPosition() ? false : true);
        } else if (displayMode == MODE_DELETE) {
            ImageView ivSelect = holder.getView(R.id.iv_select);
            ivSelect.setVisibility(View.VISIBLE);
            holder.setGone(R.id.tv_use, true);
            // The checkbox's selected state draws the tick for items already in selectedItems.
            ivSelect.setSelected(selectedItems.contains(item));
        }
    }

    /**
     * Returns the live list, so a caller that clears it also clears the adapter's selection.
     */
    public ArrayList<GiphyImgResult.DataBean> getSelectedItems() {
        return selectedItems;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // The whole list is redrawn because every row's buttons depend on the mode.
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
}
