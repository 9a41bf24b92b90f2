/*
 * Adapter for text color swatches that marks at most one as selected by list index. Colors can be
 * loaded from color strings, and every selection change rebinds all rows so the old swatch is
 * unmarked.
 */
package com.valtara.time3d.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.time3d.R;
import com.valtara.time3d.widget.RoundColorView;

import java.util.ArrayList;
import java.util.List;

public class TxtColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * -1 means nothing is selected, so no row matches in convert.
     */
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * A null array yields an empty list. An unparseable string makes Color.parseColor throw
     * IllegalArgumentException, and then nothing is set.
     */
    public void setNewDataFromString(String[] data) {
        List<Integer> result = new ArrayList<>();
        if (data != null) {
            for (String item : data) {
                result.add(Color.parseColor(item));
            }
        }
        this.setNewData(result);
    }

    /**
     * With no matching color the previous selection is left unchanged.
     */
    public void setSelectColor(int color) {
        final List<Integer> colorIntList = getData();
        for (int i = 0; i < colorIntList.size(); i++) {
            if (colorIntList.get(i) == color) {
                this.selectIndex = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public TxtColorAdapter() {
        super(R.layout.time3d_item_txt_color);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer item) {
        RoundColorView txtColorView = baseViewHolder.getView(R.id.captionColor);
        boolean isSelect = false;
        if (baseViewHolder.getAdapterPosition() == selectIndex) {
            isSelect = true;
        }
        txtColorView.setColor(item, isSelect);
    }
}
