/*
 * Backs an editable list of voice segments, each showing its text, delay, voice name, pitch and
 * speed, in two modes switched by setEditMode. In normal mode the text box is typed into directly,
 * and a TextWatcher writes every change back to the bound item. In edit mode tapping the text box
 * only toggles the row's checkbox, and the checkbox drives each item's unSelect flag, which
 * removeSelected uses to drop rows. Moves reported through ItemMoveListener swap entries in the
 * backing list, and the setting icon reports its row to the listener given in setSettingListener.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.ItemMoveListener;
import com.syriRa.VCore.entity.MultiVoiceResult;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.Collections;
import java.util.List;

public class VoiceAdapter extends BaseQuickAdapter<MultiVoiceResult, BaseViewHolder> implements ItemMoveListener {
    private OnSettingClickListener settingListener;
    private OnVoiceCheckListener checkListener;
    /**
     * Read in convert; change it only through setEditMode so every row is rebound.
     */
    private boolean editMode = false;

    public VoiceAdapter(List<MultiVoiceResult> data) {
        super(R.layout.item_voice, data);
    }

    //取消勾选每条任务
    private void updateUnSelect(BaseViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        // Looks the item up by the holder's current position, so the flag lands on the right item
        // even after moves; true matches a checked box.
        MultiVoiceResult multiVoiceResult = getData().get(holder.getAdapterPosition());
        multiVoiceResult.setUnSelect(isChecked);
    }

    /**
     * Flipping the box also runs its change listener, which updates unSelect, before the new state
     * is reported; checkListener must be set before edit mode is used.
     */
    private void onVoiceChecked(CheckBox cbSelect, BaseViewHolder holder, View view) {
        if (cbSelect.isChecked()) {
            cbSelect.setChecked(false);
        } else {
            cbSelect.setChecked(true);
        }
        checkListener.onCheck(holder.getAdapterPosition(), cbSelect.isChecked());
    }

    /**
     * Focusability is switched back on here because edit mode and long press turn it off.
     */
    private void showKeyboard(EditText editText, View view) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        editText.setCursorVisible(true);
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void onSettingClick(ImageView ivSet, LinearLayout llCheck, BaseViewHolder holder, View view) {
        ivSet.setImageResource(R.mipmap.voice_setting_select);
        // Highlights the row at once; the item's showSet flag is left unchanged.
        llCheck.setBackgroundResource(R.drawable.round_stork_grey_solid_1_white_5);
        settingListener.onSettingClick(holder.getAdapterPosition());
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries, then notifies a move so the row animates; returning true accepts
        // the move.
        Collections.swap(getData(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void setSettingListener(OnSettingClickListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * Writes the same unSelect value to every item, so true checks every box and false clears them
     * all.
     */
    public void setAllUnSelect(boolean select) {
        List<MultiVoiceResult> listData = getData();
        for (MultiVoiceResult data : listData) {
            if (select) {
                //获取所以item状态值,设置每个item选中状态为true
                data.setUnSelect(true);
            } else {
                //获取所以item状态值,设置每个item选中状态为false
                data.setUnSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiVoiceResult item) {

        LinearLayout llCheckEdit = holder.getView(R.id.ll_check_edit);
        LinearLayout llSettingVoice = holder.getView(R.id.ll_start_setting);
        EditText etContent = holder.getView(R.id.iat_text);
        CheckBox cbIsSelect = holder.getView(R.id.cb_edit);
        ImageView ivSettingVoice = holder.getView(R.id.item_voice_setting);
        TextView delayTv = holder.getView(R.id.delay_time_tv);
        TextView signNameTv = holder.getView(R.id.sign_name_tv);
        TextView timbreTv = holder.getView(R.id.timbre_tv);
        TextView speedTv = holder.getView(R.id.speed_tv);


        // The watcher added on the last bind is kept in a tag and removed first; otherwise
        // recycled rows would pile up watchers that all fire on each change, including this
        // setText.
        Object oldWatcher = etContent.getTag(R.id.iat_text);
        if (oldWatcher instanceof TextWatcher) {
            etContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        etContent.setText(item.getText());
        // One decimal place, e.g. a delay of 1.5 shows "延迟：1.5秒".
        delayTv.setText("延迟：" + String.format("%.1f", item.getDelay()) + "秒");

        signNameTv.setText("声优：" + item.getVoiceName());
        timbreTv.setText("音色：" + item.getPitch_rate());
        // Speed is the rate divided by 50, e.g. 100 gives "2.0倍语速".
        speedTv.setText(item.getSpeech_rate() / 50.0f + "倍语速");


        if (item.isUnSelect()) {
            cbIsSelect.setChecked(true);
        } else {
            cbIsSelect.setChecked(false);
        }

        //监听checkbox
        cbIsSelect.setOnCheckedChangeListener((buttonView, isChecked) -> updateUnSelect(holder, buttonView, isChecked));

        //编辑状态
        if (editMode) {
            llSettingVoice.setVisibility(View.GONE);
            ivSettingVoice.setVisibility(View.GONE);
            cbIsSelect.setVisibility(View.VISIBLE);
            etContent.setCursorVisible(false);
            etContent.setFocusable(false);
            etContent.setFocusableInTouchMode(false);
            // No TextWatcher is attached in edit mode, since the old one was removed above and the
            // box can't take focus.
            etContent.setOnClickListener(view -> onVoiceChecked(cbIsSelect, holder, view));
        }
        //非编辑状态
        else {
            llSettingVoice.setVisibility(View.VISIBLE);
            ivSettingVoice.setVisibility(View.VISIBLE);
            cbIsSelect.setVisibility(View.GONE);
            //打开键盘
            etContent.setOnClickListener(view -> showKeyboard(etContent, view));
            //长按时取消焦点
            etContent.setOnLongClickListener(v -> {
                etContent.setFocusable(false);
                etContent.setFocusableInTouchMode(false);
                return true;
            });

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Resolves the item from the holder's position when the text changes, rather
                    // than using the bound item, so it follows moves.
                    MultiVoiceResult item = getData().get(holder.getAdapterPosition());
                    item.setText(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            etContent.addTextChangedListener(textWatcher);
            // Keyed by the view's own id and read back at the top of the next bind.
            etContent.setTag(R.id.iat_text, textWatcher);

        }

        // showSet picks the icon and border; closeSetting clears it and rebinds.
        if (!item.isShowSet()) {
            ivSettingVoice.setImageResource(R.mipmap.voice_setting);
            llCheckEdit.setBackgroundResource(R.drawable.round_stork_grey_solid_white_5);
        } else {
            ivSettingVoice.setImageResource(R.mipmap.voice_setting_select);
            llCheckEdit.setBackgroundResource(R.drawable.round_stork_grey_solid_1_white_5);
        }

        //点击设置
        ivSettingVoice.setOnClickListener(view -> onSettingClick(ivSettingVoice, llCheckEdit, holder, view));
    }

    /**
     * 移除勾选的条目
     */
    public void removeSelected() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isUnSelect()) {
                // Stepping i back re-checks the element that shifted into the removed slot;
                // without it, the second of two adjacent checked rows would be skipped.
                getData().remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position must lie within the data list; every row is rebound, not just this one.
     */
    public void closeSetting(int position) {
        MultiVoiceResult item = getData().get(position);
        item.setShowSet(false);
        notifyDataSetChanged();
    }

    public void clearData() {
        getData().clear();
        notifyDataSetChanged();
    }

    public void clearText() {
        for (MultiVoiceResult datum : getData()) {
            datum.setText("");
        }
        // Only the text is blanked; delay, voice and rates stay as they were.
        ToastUtils2.showShort("已清空文案");
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so each applies the new mode's listeners and visibility.
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    public interface OnSettingClickListener {
        void onSettingClick(int position);
    }

    public interface OnVoiceCheckListener {
        void onCheck(int position, boolean isCheck);
    }

    public void setCheckListener(OnVoiceCheckListener checkListener) {
        this.checkListener = checkListener;
    }
}
