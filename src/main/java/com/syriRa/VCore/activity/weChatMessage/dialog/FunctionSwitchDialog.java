/*
 * Bottom sheet with four labelled switches, each mirroring one boolean of the RecordStateControl
 * passed to newInstance. bindView reads that callback's current state into the switches and label
 * texts, then attaches listeners that rewrite the label and push each new value back through a
 * matching setter. The callback is kept in a field until the view is destroyed, and every write
 * checks it for null.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.dialog.BottomDialogFragment;

public class FunctionSwitchDialog extends BottomDialogFragment {
    /**
     * Set only by newInstance and cleared in onDestroyView; the callback is not saved with the
     * fragment's state.
     */
    private RecordStateControl callback;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_top)
    TextView tvNameTop;
    @BindView(R.id.tv_synthesis)
    TextView tvSynthesis;
    @BindView(R.id.tv_reverse)
    TextView tvReverse;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.switch_name)
    Switch switchName;
    @BindView(R.id.switch_name_top)
    Switch switchNameTop;
    @BindView(R.id.switch_synthesis)
    Switch switchSynthesis;
    @BindView(R.id.switch_reverse)
    Switch switchReverse;


    public static FunctionSwitchDialog newInstance(RecordStateControl callback) {
        FunctionSwitchDialog dialog = new FunctionSwitchDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_function_switch;
    }

    @Override
    protected void bindView() {
        // With no callback the switches keep their layout defaults and the labels are not
        // rewritten, but the listeners below are still attached.
        if (callback != null) {
        // The name switch and its label are driven by isPlaying, the top-name switch by
        // isRecording, synthesis by isLocked and reverse by isVisible.
        boolean isNameVisible = callback.isPlaying();
        tvName.setText(isNameVisible ? "昵称开关（已开启）" : "昵称开关（已关闭）");
        switchName.setChecked(isNameVisible);
        switchNameTop.setChecked(callback.isRecording());
        switchSynthesis.setChecked(callback.isLocked());
        switchReverse.setChecked(callback.isVisible());

        tvNameTop.setText(callback.isRecording() ? "顶部昵称（已开启）" : "顶部昵称（已关闭）");
        tvSynthesis.setText(callback.isLocked() ? "合成保留输入框（已开启）" : "合成保留输入框（已关闭）");
        tvReverse.setText(callback.isVisible() ? "对话自下而上出现（已开启）" : "对话自下而上出现（已关闭）");
    }
        // Listeners are attached only after the initial setChecked calls, so seeding the switches
        // does not run the handlers or write back to the callback.
        switchName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onNameSwitchChanged(buttonView, isChecked);
        });

        switchNameTop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onNameTopSwitchChanged(buttonView, isChecked);
        });

        switchSynthesis.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSynthesisSwitchChanged(buttonView, isChecked);
        });

        switchReverse.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onReverseSwitchChanged(buttonView, isChecked);
        });

        ivClose.setOnClickListener(this::onCloseClick);
    }

    /**
     * Each handler updates its own label first and then forwards the value, so the text follows
     * the switch even when callback has already been cleared.
     */
    private void onNameSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        tvName.setText(isChecked ? "昵称开关（已开启）" : "昵称开关（已关闭）");
        // The name switch writes through setCanceled, top-name through setMuted, synthesis through
        // setEnabled and reverse through setPaused.
        if (callback != null) callback.setCanceled(isChecked);
    }

    private void onNameTopSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        tvNameTop.setText(isChecked ? "顶部昵称（已开启）" : "顶部昵称（已关闭）");
        if (callback != null) callback.setMuted(isChecked);
    }

    private void onSynthesisSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        tvSynthesis.setText(isChecked ? "合成保留输入框（已开启）" : "合成保留输入框（已关闭）");
        if (callback != null) callback.setEnabled(isChecked);
    }

    private void onReverseSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        tvReverse.setText(isChecked ? "对话自下而上出现（已开启）" : "对话自下而上出现（已关闭）");
        if (callback != null) callback.setPaused(isChecked);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Dropping the callback means any switch change made after this point only updates the labels.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback = null;
    }
}
