/*
 * Shows six fixed text-alignment options as icons and marks the one at selectedIndex through the
 * image view's selected state. The items are the labels themselves, and setImageByType maps each
 * label to its icon.
 */
package com.brareto.animation_video.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TextAlignAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 leaves every icon unselected until setSelectIndex is called.
     */
    private int selectedIndex = -1;

    public TextAlignAdapter() {
        super(R.layout.anim_video_item_font_align, new ArrayList<>(Arrays.asList(
                "水平左对齐", "水平居中", "水平右对齐", "垂直左对齐", "垂直居中", "垂直右对齐")));
    }

    private void setImageByType(String text, ImageView imageView) {
        // The labels read horizontal left, center and right, then vertical left, center and right;
        // any other string falls through to resource id 0.
        int resId = text.equals("水平左对齐") ? R.mipmap.anim_video_text_align_left :
                text.equals("水平居中") ? R.mipmap.anim_video_text_align_hor_center :
                        text.equals("水平右对齐") ? R.mipmap.anim_video_text_align_right :
                                text.equals("垂直左对齐") ? R.mipmap.anim_video_text_align_top :
                                        text.equals("垂直居中") ? R.mipmap.anim_video_text_align_ver_center :
                                                text.equals("垂直右对齐") ? R.mipmap.anim_video_text_align_bottom : 0;
        Glide.with(getContext()).load(resId).into(imageView);
    }

    public void setSelectIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The last item gets a right margin equal to its left one. Every other item is reset to 0,
        // because recycled views could still carry the last item's margin.
        lp.rightMargin = (holder.getLayoutPosition() == getData().size() - 1) ? lp.leftMargin : 0;
        ImageView imageView = holder.itemView.findViewById(R.id.img);
        setImageByType(item, imageView);
        imageView.setSelected(holder.getLayoutPosition() == selectedIndex);
    }

}
