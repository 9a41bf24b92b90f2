/*
 * Lists rich-word styles as cover thumbnails and tracks one selected position. A tap stores the
 * position, hands the item there to the RichWordSelectedListener given at construction, and
 * redraws all rows. setSelection finds a position by fontId without calling the listener. convert
 * marks the selected row by showing R.id.lock and draws a fixed drawable for a null item, so null
 * entries act as placeholder cells.
 */
package com.valtara.timeline.refactor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.response.ResponseRichWord;
import com.valtara.timeline.refactor.dialog.RichWordSelectedListener;

public class CaptionRichWordAdapter extends BaseQuickAdapter<ResponseRichWord, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row is marked before any tap or setSelection call.
     */
    private int selectPosition;

    public CaptionRichWordAdapter(RichWordSelectedListener richWordSelectedListener) {
        super(R.layout.timeline_item_rich_word);
        // The listener is captured by the lambda and may be null, because selectItem checks it
        // before each call.
        this.setOnItemClickListener((adapter, view, position) -> selectItem(richWordSelectedListener, adapter, view, position));
    }

    private void selectItem(RichWordSelectedListener richWordSelectedListener, BaseQuickAdapter adapter, View view, int position) {
        this.selectPosition = position;
        if (richWordSelectedListener != null) {
            // The listener receives whatever getItem returns at that position, which may be a null
            // placeholder entry.
            richWordSelectedListener.itemSelected(getItem(this.selectPosition));
        }
        notifyDataSetChanged();
    }

    public void setSelection(String fontId) {
        // Null and empty strings both count as no font here.
        if (TextUtils.isEmpty(fontId)) {
            selectPosition = 0;//取消选择，走到第一个位置
            notifyDataSetChanged();
            return;
        }

        // The first entry with an equal fontId wins. If nothing matches, selectPosition keeps its
        // old value and no redraw happens.
        for (int i = 0; i < getData().size(); i++) {
            ResponseRichWord item = getItem(i);
            if (item == null) continue;
            if (TextUtils.equals(item.fontId, fontId)) {
                selectPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseRichWord item) {
        ImageView cover = helper.getView(R.id.cover);

        // Here the R.id.lock view, not a check mark, is what marks the selected row.
        helper.setVisible(R.id.lock, helper.getAdapterPosition() == selectPosition);
        if (item == null) {
            cover.setImageResource(R.drawable.ic_color_transport2);
        } else {
            Glide.with(getContext()).load(item.coverUrl).into(cover);
        }

    }
}
