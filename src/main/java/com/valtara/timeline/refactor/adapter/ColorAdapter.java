/*
 * Shows a row of color swatches built from int colors and marks one selected index, where -1 means
 * none. Colors arrive as ints or as strings parsed by Color.parseColor. setSelectColor finds the
 * first index whose color matches a given one once the alpha-like a component is copied over. A
 * value of 0 is drawn with the R.mipmap.no background and a zero color, so that entry works as a
 * no-color cell.
 */
package com.valtara.timeline.refactor.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.ColorBean;
import com.valtara.timeline.widget.RoundColorView;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int selected = -1;

    public ColorAdapter() {
        super(R.layout.timeline_item_color);
    }

    public int getSelected() {
        return selected;
    }

    public void setCurrentPosition(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * A null list gives an empty adapter. Each string must be a form Color.parseColor accepts, and
     * any other string makes it throw IllegalArgumentException. For example, "#FF0000" becomes
     * 0xFFFF0000.
     */
    public void setNewDataFromString(List<String> data) {
        List<Integer> colors = new ArrayList<>();
        if (data != null) {
            for (String s : data) {
                int parseColor = Color.parseColor(s);
                colors.add(parseColor);
            }
        }
        setNewData(colors);
    }

    /**
     * Each entry is rebuilt as a ColorBean and takes the target's a component before the
     * comparison, so entries that differ only in that component still match. If nothing matches,
     * selected stays as it was.
     */
    public void setSelectColor(int color) {
        for (int i = 0; i < getData().size(); i++) {
            ColorBean colorBean = new ColorBean(getData().get(i));
            ColorBean check = new ColorBean(color);
            colorBean.a = check.a;
            if (colorBean.getIntColor() == color) {
                selected = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // An item of 0 gets the R.mipmap.no background. Any other item has its background cleared,
        // because a recycled view may still carry the image.
        helper.getView(R.id.captionColor).setBackgroundResource(item == 0 ? R.mipmap.no : 0);
        ((RoundColorView) helper.getView(R.id.captionColor)).setColor(item == 0 ? 0 : item.intValue());
        helper.setVisible(R.id.selectedItem, selected == helper.getAdapterPosition());
    }
}
