/*
 * Binds a list of emoji strings to list rows, one row per string, inflating item_emoji and putting
 * each string into its single text view.
 */
package com.syriRa.VCore.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public EmojiAdapter(List<String> emojiList) {
        super(R.layout.item_emoji, emojiList);
    }

    @Override
    protected void convert(BaseViewHolder holder, String emoji) {
        holder.setText(R.id.tv_item_emoji, emoji);
    }
}
