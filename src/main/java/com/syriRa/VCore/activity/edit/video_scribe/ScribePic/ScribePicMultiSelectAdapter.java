/*
 * Shows scribe pictures in two modes. In mode 1, a single chosen row shows its use label; in mode
 * 2, every row shows a check mark and a set of chosen pictures is tracked. convert reads mode,
 * selectIndex and selectedItems each time a row binds, so changes to them appear after the
 * matching notify call.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.net.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class ScribePicMultiSelectAdapter extends BaseQuickAdapter<ScribePic, BaseViewHolder> {

    /**
     * Keeps pictures in the order they were tapped; membership is tested with ScribePic's equals,
     * not by position.
     */
    private final ArrayList<ScribePic> selectedItems = new ArrayList<>();
    private int mode = 1;
    /**
     * -1 matches no adapter position, so no row shows its use label.
     */
    private int selectIndex = -1;
    /**
     * When false, setMode and setSelectIndex store the value without refreshing, and the caller
     * must notify the adapter itself.
     */
    private boolean notifyOnChange = true;

    public ScribePicMultiSelectAdapter() {
        super(R.layout.layout_search_emoji_item, null);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void toggleSelect(int position) {
        ScribePic item = getItem(position);
        if (item != null) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ScribePic item) {
        ImageView imageView = helper.getView(R.id.iv_head);
        String url = item.getContent_img();
        if (item.getContent_img() != null) {
            url = item.getContent_img();
        }
        ImageLoader.loadImageNoPlaceholder(getContext(), url, imageView);
        if (mode == 1) {
            helper.setGone(R.id.iv_select, true);
            // setGone(id, true) hides the view, so tv_use is visible only on the row whose
            // position equals selectIndex.
            helper.setGone(R.id.tv_use, selectIndex != helper.getAdapterPosition());
        } else if (mode == 2) {
            ImageView ivSelect = helper.getView(R.id.iv_select);
            ivSelect.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_use, true);
            ivSelect.setSelected(selectedItems.contains(item));
        }
    }

    /**
     * Returns the live list itself, so any change the caller makes to it changes the selection.
     */
    public ArrayList<ScribePic> getSelectedItems() {
        return selectedItems;
    }

    public int getMode() {
        return mode;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (notifyOnChange)
            notifyDataSetChanged();
    }
}
