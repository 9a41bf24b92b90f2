/*
 * Binds sound effects to rows and tracks one selected sound by id. The selected row shows its use
 * button in place of the duration, and that button is registered as a child click view so click
 * listeners receive it.
 */
package com.valtara.timeline.adapter2;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.SoundInfo;

import java.util.List;

public class SoundSelectAdapter extends BaseQuickAdapter<SoundInfo, BaseViewHolder> {
    private SoundInfo selectedSound;

    public SoundSelectAdapter(int layoutResId, @Nullable List<SoundInfo> data) {
        super(layoutResId, data);
        addChildClickViewIds(R.id.btn_sound_use);
    }

    /**
     * Divides by 60,000,000 for minutes and takes the remainder over 1,000,000 for seconds;
     * convert passes getDuration() times 1,000,000, so a duration of 125 becomes 125000000 and
     * then "02:05".
     */
    private String formatDuration(long userseconds) {
        int minutes = (int) (userseconds / (1000 * 1000 * 60));
        int seconds = (int) (userseconds % (1000 * 1000 * 60) / (1000 * 1000));
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundInfo item) {
        helper.setText(R.id.title, item.getName());
        // Pads positions below 10 with one zero, so 3 becomes "03" and 0 becomes "00".
        if (helper.getPosition() < 10) {
            helper.setText(R.id.tv_order, "0" + helper.getPosition());
        } else {
            helper.setText(R.id.tv_order, helper.getPosition() + "");
        }
        helper.setText(R.id.duration, formatDuration(item.getDuration() * 1000 * 1000));
        Button btnUse = helper.getView(R.id.btn_sound_use);
        TextView tvDuration = helper.getView(R.id.duration);
        btnUse.setVisibility(selectedSound != null && selectedSound.getId() == item.getId() ? View.VISIBLE : View.GONE);
        tvDuration.setVisibility(selectedSound != null && selectedSound.getId() == item.getId() ? View.GONE : View.VISIBLE);
    }

    /**
     * A different id selects the new sound, while the same id or null clears the selection; the
     * whole list is redrawn and the new selection, possibly null, is returned.
     */
    public SoundInfo toggleSelection(SoundInfo soundInfo) {
        if (soundInfo != null) {
            if (selectedSound == null || selectedSound.getId() != soundInfo.getId()) {
                selectedSound = soundInfo;
            } else {
                selectedSound = null;
            }
        } else {
            selectedSound = null;
        }
        notifyDataSetChanged();
        return selectedSound;
    }

    public SoundInfo getSelectedSound() {
        return selectedSound;
    }
}
