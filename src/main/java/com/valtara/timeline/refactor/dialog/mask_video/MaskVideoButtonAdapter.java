/*
 * Binds a fixed list of six mask-type labels to item views, each showing an icon chosen by its
 * label and its text. One position at a time can be marked selected. setSelectIndex stores that
 * position and rebinds every item, and convert compares each item's layout position against it, so
 * the stored index and the data order must stay aligned.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;

import java.util.ArrayList;
import java.util.Arrays;

public class MaskVideoButtonAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * -1 means no item is selected, since no layout position is negative.
     */
    private int selectIndex = -1;

    public MaskVideoButtonAdapter() {
        super(R.layout.timeline_item_mark_video_button,new ArrayList<>(Arrays.asList("无","线性","镜面","圆形","矩形","星形")));
    }
    private void setImageByType(String name,ImageView iv){
        // Labels outside the cases below leave resId at 0, which is then what setImageResource
        // receives.
        int resId = 0;
        switch (name){
            case "无":
                resId = R.mipmap.timeline_dialog_mask_video_nothing;
                break;
            case "线性":
                resId = R.mipmap.timeline_dialog_mask_video_line;
                break;
            case "镜面":
                resId = R.mipmap.timeline_dialog_mask_video_mirror;
                break;
            case "圆形":
                resId = R.mipmap.timeline_dialog_mask_video_circle;
                break;
            case "矩形":
                resId = R.mipmap.timeline_dialog_mask_video_rect;
                break;
            case "星形":
                resId = R.mipmap.timeline_dialog_mask_video_star;
                break;
            case "爱心":
                resId = R.mipmap.timeline_dialog_mask_video_heart;
                break;
        }
        iv.setImageResource(resId);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // Only the last item gets a right margin, equal to its left margin, so the list ends with
        // the spacing it starts with; every other item's right margin is reset to 0 because
        // recycled views keep old layout params.
        int px = helper.getLayoutPosition()==(getData().size()-1)?lp.leftMargin:0;
        lp.rightMargin =px;
        ImageView iv = helper.itemView.findViewById(R.id.iv);
        TextView tv = helper.itemView.findViewById(R.id.tv_name);
        setImageByType(item,iv);
        tv.setText(item);
        iv.setSelected(helper.getLayoutPosition() == selectIndex);
        tv.setSelected(helper.getLayoutPosition() == selectIndex);
    }
}
