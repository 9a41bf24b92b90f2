/*
 * Lists six fixed alignment labels, three horizontal and then three vertical, and shows each one
 * as an alignment icon, with the row at selectIndex drawn as selected. FontAlignFragment relies on
 * this order: position = align code + 3 when vertical.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FontAlignAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is selected, which is the state until setSelectIndex is called.
     */
    private int selectIndex = -1;

    public FontAlignAdapter() {
        super(R.layout.timeline_item_font_align, new ArrayList(Arrays.asList("水平左对齐", "水平居中", "水平右对齐", "垂直左对齐", "垂直居中", "垂直右对齐")));
    }
    /**
     * A label outside the six known ones leaves res at 0.
     */
    private void setImageByType(String content, ImageView imageView) {
        int res = 0;
        if (content.equals("水平左对齐")) {
            res = R.mipmap.timeline_text_align_left;
        } else if (content.equals("水平居中")) {
            res = R.mipmap.timeline_text_align_hor_center;
        } else if (content.equals("水平右对齐")) {
            res = R.mipmap.timeline_text_align_right;
        } else if (content.equals("垂直左对齐")) {
            res = R.mipmap.timeline_text_align_top;
        } else if (content.equals("垂直居中")) {
            res = R.mipmap.timeline_text_align_ver_center;
        } else if (content.equals("垂直右对齐")) {
            res = R.mipmap.timeline_text_align_bottom;
        }
        Glide.with(getContext()).load(res).into(imageView);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int select) {
        this.selectIndex = select;
        // Rebinds every row so the previously selected icon is cleared as well.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // Only the last item gets a right margin equal to its left margin; every other item is
        // reset to 0 because view holders are reused.
        layoutParams.rightMargin = helper.getLayoutPosition() == getData().size() - 1 ? layoutParams.leftMargin : 0;
        ImageView imageView = (ImageView) helper.itemView.findViewById(R.id.img);
        setImageByType(item, imageView);
        imageView.setSelected(helper.getLayoutPosition() == selectIndex);
    }
}
