/*
 * Lets the user tune the two spacing values of the two-row subtitle style with two seek bars. When
 * the view is created, it reads the shared style from the AVFileEditor singleton and multiplies
 * each float spacing by 100 to set up a seek bar and its label. Every progress change then goes
 * through updateSpaceValue, which divides by 100, writes the style back and posts a NotifyEvent
 * with code 357 on the default EventBus.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class SelectDoubleSubtitleStyleDlg extends BaseDialogFragment {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_up)
    TextView tvTitleUp;
    @BindView(R.id.tv_space_top_bottom)
    TextView tvSpaceTopBottom;
    @BindView(R.id.sb_space_top_bottom)
    SeekBar sbSpaceTopBottom;
    @BindView(R.id.tv_title_left)
    TextView tvTitleLeft;
    @BindView(R.id.tv_space_left_right)
    TextView tvSpaceLeftRight;
    @BindView(R.id.sb_space_left_right)
    SeekBar sbSpaceLeftRight;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_double_subtitle;
    }

    /**
     * Horizontal selects the left-right margin; otherwise the value goes to the line space. The
     * label shows the raw progress while the style gets progress divided by 100, so progress 25
     * stores 0.25f.
     */
    private void updateSpaceValue(boolean Horizontal, int value) {
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        //分段字幕间距
        if (Horizontal) {
            tvSpaceLeftRight.setText(String.valueOf(value));
            subtitleStyle.twoRowMarginLeftRight = value / 100f;
        } else {
            tvSpaceTopBottom.setText(String.valueOf(value));
            subtitleStyle.twoRowLineSpace = value / 100f;
        }

        // The style is set back before the event is posted, so anything that handles code 357
        // reads the updated spacing.
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();

        // The cast truncates toward zero, so a stored 0.305f becomes progress 30 rather than 31.
        int LeftRightInt = (int) (subtitleStyle.twoRowMarginLeftRight * 100);
        // Progress is set before the listeners are attached further down, so setting up the bars
        // does not call updateSpaceValue or post an event.
        sbSpaceLeftRight.setProgress(LeftRightInt);
        tvSpaceLeftRight.setText(String.valueOf(LeftRightInt));

        int TopBottomInt = (int) (subtitleStyle.twoRowLineSpace * 100);
        sbSpaceTopBottom.setProgress(TopBottomInt);
        tvSpaceTopBottom.setText(String.valueOf(TopBottomInt));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss(), this still closes the dialog after its state has been saved.
                dismissAllowingStateLoss();
            }
        });

        // fromUser is ignored, so any progress change, including one made in code after this
        // point, updates the style and posts the event.
        sbSpaceTopBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpaceValue(false, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbSpaceLeftRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpaceValue(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
