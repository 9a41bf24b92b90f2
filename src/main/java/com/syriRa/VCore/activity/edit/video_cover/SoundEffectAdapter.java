/*
 * Renders the sound-effect list in two looks. The row whose id equals the selected id shows an
 * icon, a highlight color and a use button. Every other row shows its position number, its name
 * and its formatted duration. setSelectedId changes the selection and redraws all rows. The effect
 * passed at construction decides which row's use button is shown disabled as already used.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.edit.widget.recorder.util.TimeFormat;
import com.syriRa.VCore.entity.SoundEffects;

import java.util.List;

/**
 * 音效适配器
 */
public class SoundEffectAdapter extends BaseQuickAdapter<SoundEffects, BaseViewHolder> {

    /**
     * Null or empty means no row is selected, so every row takes the plain look.
     */
    private String selectedId;
    // 已经使用的音效
    private final SoundEffects usedEffect;

    public SoundEffectAdapter(int layoutResId, List<SoundEffects> data, SoundEffects usedEffect) {
        super(layoutResId, data);
        this.usedEffect = usedEffect;
    }

    @Override
    protected void convert(BaseViewHolder helper, SoundEffects item) {
        TextView tvName = helper.getView(R.id.tv_item_sound_effect_name);
        TextView tvTime = helper.getView(R.id.tv_item_sound_effect_time);
        Button btnUse = helper.getView(R.id.tv_item_sound_effect_use);
        // A row counts as selected only when a non-empty selected id exists and equals this item's
        // id.
        if (item != null && !TextUtils.isEmpty(selectedId) && item.getId().equals(selectedId)) {
            // 选中的音效
            tvName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.icon_sound1),
                    null, null, null);
            tvName.setCompoundDrawablePadding(DensityUtil.dpToPx(9.0F));
            tvName.setText(item.getName());
            tvName.setTextColor(Color.parseColor("#F50D86"));
            tvTime.setVisibility(View.INVISIBLE);
            btnUse.setVisibility(View.VISIBLE);
            // The use button is disabled only when the selected row is also the effect already in
            // use.
            if (usedEffect != null && usedEffect.getId().equals(item.getId())) {
                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            } else {
                btnUse.setEnabled(true);
                btnUse.setText("使用");
            }
        } else {
            //普通的音效
            tvName.setCompoundDrawables(null, null, null, null);
            // Position comes from indexOf, which scans the list; the item at index 0 reads "01
            // name", and numbers are padded to at least two digits.
            int index = getData().indexOf(item);
            tvName.setText(String.format("%02d   %s", index + 1, item.getName()));
            tvName.setTextColor(0xFFFFFFFF);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(TimeFormat.formatTime(item.getDuration()));
            btnUse.setVisibility(View.GONE);
        }
    }


    /**
     * 设置选中的音效
     *
     * @param selectedId 选中的音效id
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // The whole list is redrawn because both the old and the new selected rows change look.
        notifyDataSetChanged();
    }
}
