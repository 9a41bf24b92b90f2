/*
 * Dialog for rolling subtitle settings: line count from 2 to 5, line spacing, continuous roll on
 * or off, and roll speed. It takes the subtitle style from AVFileEditor once in onViewCreated and
 * changes that one object as the controls move. After each change it hands the object back through
 * setSubtitleStyle. Line-count and spacing changes also post a NotifyEvent with code 357, which
 * the animation fragments handle by reading the style again. Both sliders show the stored value
 * times 100 and store progress divided by 100.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

import org.greenrobot.eventbus.EventBus;

public class RollingLineNumDlg extends BaseDialogFragment {

    /**
     * Null until onViewCreated; every handler writes into this object and passes it back to
     * AVFileEditor.
     */
    private ShotTxtAppStyle style;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_two_line)
    ImageView ivTwoLine;
    @BindView(R.id.iv_three_line)
    ImageView ivThreeLine;
    @BindView(R.id.iv_four_line)
    ImageView ivFourLine;
    @BindView(R.id.iv_five_line)
    ImageView ivFiveLine;
    @BindView(R.id.isb_rolling_line_space)
    IndicatorSeekBar rollingLineSpace;
    @BindView(R.id.keep_roll_switch)
    Switch keep_roll_switch;
    @BindView(R.id.isb_rolling_up_speed)
    IndicatorSeekBar isbRollingUpSpeed;

    @BindView(R.id.view_enable_lines)
    View viewEnableLines;
    @BindView(R.id.view_enable_speed)
    View viewEnableSpeed;

    /**
     * Continuous roll covers the line-count controls and uncovers the speed bar, otherwise the
     * reverse. Returns early once the views are unbound.
     */
    private void updateEnableViews(boolean keepRoll){
        if (viewEnableLines == null || viewEnableSpeed == null){
            return;
        }

        if (keepRoll){
            viewEnableSpeed.setVisibility(View.GONE);
            viewEnableLines.setVisibility(View.VISIBLE);
        }else{
            viewEnableSpeed.setVisibility(View.VISIBLE);
            viewEnableLines.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four icons first, so exactly one stays selected for a count of 2 to 5 and none
     * for any other value, such as 0 or 6.
     */
    private void updateLineSelection(int lineNum){
        ivTwoLine.setSelected(false);
        ivThreeLine.setSelected(false);
        ivFourLine.setSelected(false);
        ivFiveLine.setSelected(false);
        switch (lineNum){
            case 2:
                ivTwoLine.setSelected(true);
                break;
            case 3:
                ivThreeLine.setSelected(true);
                break;
            case 4:
                ivFourLine.setSelected(true);
                break;
            case 5:
                ivFiveLine.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_two_line, R.id.iv_three_line, R.id.iv_four_line, R.id.iv_five_line})
    public void onLineNumClicked(View view){
        // Maps the clicked icon's id to its line count. An unmatched id leaves rollLineNum as it
        // was, but the style is still stored and announced.
        switch (view.getId()){
            case R.id.iv_two_line:
                style.rollLineNum = 2;
                break;
            case R.id.iv_three_line:
                style.rollLineNum = 3;
                break;
            case R.id.iv_four_line:
                style.rollLineNum = 4;
                break;
            case R.id.iv_five_line:
                style.rollLineNum = 5;
                break;
            default:
                break;
        }
        // Icons are refreshed from the stored value rather than from the clicked view, so the
        // display matches what is saved.
        updateLineSelection(style.rollLineNum);
        AVFileEditor.getInstance().setSubtitleStyle(style);
        // 357：通知字幕样式已更新
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog keeps this instance for its lifetime, and all later handlers edit it.
        style = AVFileEditor.getInstance().getSubtitleStyle();
        updateLineSelection(style.rollLineNum);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the back icon close the dialog even after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        // The slider works in hundredths: a stored spacing of 0.5 shows as progress 50.
        rollingLineSpace.setProgress(style.rollLineSpace * 100);
        rollingLineSpace.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Progress 75 stores 0.75. Every movement during a drag is stored and announced at
                // once, not only on release.
                style.rollLineSpace = seekParams.progress / 100f;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // The switch and overlays are set before the listener is attached, so this initial
        // setChecked does not write the style back.
        keep_roll_switch.setChecked(style.keepRollUp);
        updateEnableViews(style.keepRollUp);

        keep_roll_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new flag and swaps which group of controls is blocked.
                style.keepRollUp = isChecked;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                updateEnableViews(isChecked);
            }
        });

        // Same hundredths scale: a speed of 1.2 shows as 120, and dragging to 120 stores 1.2.
        isbRollingUpSpeed.setProgress(style.rollUpSpeed * 100);
        isbRollingUpSpeed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                style.rollUpSpeed = seekParams.progress / 100f;
                AVFileEditor.getInstance().setSubtitleStyle(style);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rolling_line_num_dlg;
    }
}
