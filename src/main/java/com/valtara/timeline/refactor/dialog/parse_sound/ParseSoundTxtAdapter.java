/*
 * Lists the text lines that can be synthesized and marks the chosen line through the selected
 * state of its icon and text.
 */
package com.valtara.timeline.refactor.dialog.parse_sound;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;

import java.util.List;

public class ParseSoundTxtAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first line counts as selected as soon as the list shows, even before any
     * tap.
     */
    private int selectIndex = 0;

    public ParseSoundTxtAdapter(List<String> data) {
        super(R.layout.timeline_item_parse_sound_txt, data);

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Redraws every row so that only the new index stays marked.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView ivSelect=helper.itemView.findViewById(R.id.iv_select);
        TextView tvTxt=helper.itemView.findViewById(R.id.tv_txt);

        ivSelect.setSelected(helper.getLayoutPosition()==selectIndex);
        tvTxt.setSelected(helper.getLayoutPosition() == selectIndex);
        tvTxt.setText(item);

    }


}
