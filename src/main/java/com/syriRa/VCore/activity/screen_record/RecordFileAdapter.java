/*
 * Binds each RecordItem to a grid cell: Glide loads a thumbnail from the item's path, the cell
 * shows the file name, and a checkbox appears only in select mode and shows the item's selected
 * flag.
 */
package com.syriRa.VCore.activity.screen_record;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;

import java.io.File;

/**
 * Grid of recorded videos; in select mode each shows a checkbox.
 */
public class RecordFileAdapter extends BaseQuickAdapter<RecordItem, BaseViewHolder> {
    private boolean selectMode;

    public RecordFileAdapter() {
        super(R.layout.screen_record_item_file);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode clears every item's selection, so nothing is still picked when the
        // checkboxes return.
        if (!selectMode) {
            for (RecordItem item : getData()) {
                item.setSelected(false);
            }
        }
        // Rebinds all cells so each checkbox shows or hides.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItem item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_file_thumb));
        helper.setText(R.id.tv_file_name, new File(item.getPath()).getName());
        CheckBox checkBox = helper.getView(R.id.cb_file_need_change);
        checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused across items.
        checkBox.setChecked(item.isSelected());
    }
}
