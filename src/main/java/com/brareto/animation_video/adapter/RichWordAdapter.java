/*
 * Shows rich-text styles as cover images and highlights one. A tap stores the position and hands
 * the item to the callback, and setSelection restores the highlight from a font id. Null items are
 * allowed and show a fixed placeholder cover.
 */
package com.brareto.animation_video.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.response.ResponseRichWord;
import com.brareto.animation_video.ui.textstyle.listener.RichWordCallback;

// 富文本
public class RichWordAdapter extends BaseQuickAdapter<ResponseRichWord, BaseViewHolder> {

    /**
     * 0 is also the position setSelection falls back to when the font id is empty or null.
     */
    private int selectedPosition = 0;

    public RichWordAdapter(RichWordCallback callback) {
        super(R.layout.anim_video_item_rich_word);
        setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position, callback);
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position, RichWordCallback callback) {
        selectedPosition = position;
        if (callback != null) {
            callback.onWordSelected(getItem(position));
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, ResponseRichWord item) {
        ImageView coverView = holder.getView(R.id.cover);
        // The lock view marks the selected row.
        holder.setVisible(R.id.lock, holder.getAdapterPosition() == selectedPosition);
        if (item == null) {
            coverView.setImageResource(R.mipmap.anim_video_ic_color_transport2);
        } else {
            Glide.with(getContext()).load(item.coverUrl).into(coverView);
        }
    }

    /**
     * Null entries are skipped, and a non-empty id with no match leaves the selection and the
     * display unchanged. For example, with data [null, A, B] and B's fontId, the loop skips index
     * 0, misses at 1 and selects 2.
     */
    public void setSelection(String fontId) {
        if (TextUtils.isEmpty(fontId)) {
            selectedPosition = 0;
            notifyDataSetChanged();
        } else {
            int size = getData().size();
            for (int i = 0; i < size; ++i) {
                ResponseRichWord item = getItem(i);
                if (item == null) {
                    continue;
                }
                boolean equals = TextUtils.equals(item.fontId, fontId);
                if (equals) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
