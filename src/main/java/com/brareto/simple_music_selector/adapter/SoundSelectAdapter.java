/*
 * Shows sound effects in rows with a two-digit order number, a title and a duration. The caller
 * sets the chosen row through setSelectPosition. That row then shows its use button in place of
 * the duration.
 */
package com.brareto.simple_music_selector.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.simple_music_selector.R;
import com.brareto.simple_music_selector.model.ResponseSound;

import java.util.Locale;

/**
 *@description 音效适配器
 */
public class SoundSelectAdapter extends BaseQuickAdapter<ResponseSound, BaseViewHolder> {
    /**
     * -1 matches no position, so every row starts by showing its duration.
     */
    private int selectedPosition = -1;

    public SoundSelectAdapter() {
        super(R.layout.music_selector_item_sound_select);
        addChildClickViewIds(R.id.btn_sound_use);
    }

    /**
     * 转换时间格式，将微妙时间转化为"00:00"这种格式
     * @param microseconds 微妙
     */
    private String formatDuration(long microseconds) {
        // Example: 95,000,000 µs gives 1 minute, and the remainder of 35,000,000 gives 35 seconds,
        // so the result is "01:35". Minutes are not capped, so 100 minutes shows as "100:00".
        int minutes = (int) (microseconds / (1000 * 1000 * 60));
        int seconds = (int) ((microseconds % (1000 * 1000 * 60)) / (1000 * 1000));
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void convert(BaseViewHolder holder, ResponseSound item) {
        holder.setText(R.id.title, item.name);
        // Positions count from zero and are padded by hand: 0 to 9 show as "00" to "09", and 10 or
        // more show as they are.
        if (holder.getAdapterPosition() < 10){
            holder.setText(R.id.tv_order, "0" + holder.getAdapterPosition());
        }else {
            holder.setText(R.id.tv_order, holder.getAdapterPosition() + "");
        }
        // Multiplying by one million turns item.duration into the microseconds formatDuration
        // expects, so the field is read as whole seconds.
        holder.setText(R.id.duration, formatDuration(1000 * 1000 * item.duration));

        Button sound_use = holder.getView(R.id.btn_sound_use);
        TextView duration = holder.getView(R.id.duration);
        // The button and the duration text always take opposite visibilities, so a row shows
        // exactly one of them.
        sound_use.setVisibility(selectedPosition == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
        duration.setVisibility(selectedPosition == holder.getAdapterPosition() ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置选中的位置
     */
    public void setSelectPosition(int position){
        // Redrawing every row updates both the row that loses the selection and the row that gains
        // it.
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
