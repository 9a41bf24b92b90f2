/*
 * Lets the user pick a video aspect ratio and one of three export quality levels, and reports the
 * pair through an EventBus event with code 309 plus an analytics event. The radio group and the
 * seek bar write videoSize and videoResolution as they change. Confirm posts those values, while
 * cancel, and a destroy with no button pressed, post the defaults 1 and 6. The confirmed flag
 * stops onDestroy from posting again once a button has posted, and showDialog sets the option flag
 * and the analytics label before the view is built.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SelectVideoSizeDlg extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_video_size;
    }

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rb_9_16)
    RadioButton rb916;
    @BindView(R.id.rb_16_9)
    RadioButton rb169;
    @BindView(R.id.rb_1_1)
    RadioButton rb11;
    @BindView(R.id.rb_4_3)
    RadioButton rb43;
    @BindView(R.id.rb_6_7)
    RadioButton rb67;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.rg_video_size)
    RadioGroup rgVideoSize;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.isb_progress)
    IndicatorSeekBar isbProgress;

    /**
     * These defaults equal the pair that cancel posts, so confirming without touching anything
     * sends videoSize 1 and videoResolution 6.
     */
    private int videoSize = 1;
    private int videoResolution = 6;

    /**
     * Set by both buttons; onDestroy posts the default pair only while this is false.
     */
    private boolean confirmed = false;

    private boolean showSixSevenOption;
    private String eventLabel;

    /**
     * onViewCreated reads showSixSevenOption and every analytics call sends eventLabel; both stay
     * at false and null unless this method is used.
     */
    public void showDialog(FragmentManager manager, String tag, boolean showSixSevenOption, String eventLabel) {
        this.showSixSevenOption = showSixSevenOption;
        this.eventLabel = eventLabel;
        super.showAllowingStateLoss(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //取消 默认9-16
        if (!confirmed && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            MobclickAgent.onEvent(getContext(), "Click_Resolution_Size_Determine", eventLabel);
            EventBus.getDefault().post(new NotifyEvent(309)
                    .put("videoSize", 1)
                    .put("videoResolution", 6));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rb67 is only made visible here, never hidden, so when the flag is false its layout
        // visibility applies.
        if (showSixSevenOption) {
            rb67.setVisibility(View.VISIBLE);
        }

        rgVideoSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Codes do not follow button order: rb_1_1 maps to 3 and rb_4_3 to 4, with 9_16,
                // 16_9 and 6_7 giving 1, 2 and 5. Any other id leaves videoSize unchanged.
                switch (checkedId) {
                    case R.id.rb_9_16:
                        videoSize = 1;
                        break;
                    case R.id.rb_16_9:
                        videoSize = 2;
                        break;
                    case R.id.rb_4_3:
                        videoSize = 4;
                        break;
                    case R.id.rb_1_1:
                        videoSize = 3;
                        break;
                    case R.id.rb_6_7:
                        videoSize = 5;
                        break;
                }
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "Click_Resolution_Size_Determine", eventLabel);
                EventBus.getDefault().post(new NotifyEvent(309)
                        .put("videoSize", videoSize)
                        .put("videoResolution", videoResolution));
                confirmed = true;
                dismissAllowingStateLoss();
            }
        });

        // Cancel posts the default pair itself and marks the dialog confirmed, so onDestroy does
        // not post it a second time.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "Click_Resolution_Size_Determine", eventLabel);
                EventBus.getDefault().post(new NotifyEvent(309)
                        .put("videoSize", 1)
                        .put("videoResolution", 6));
                confirmed = true;

                dismissAllowingStateLoss();
            }
        });

        String[] tickTexts = getResources().getStringArray(R.array.tick_below_text);

        // When arguments exist, the first tick label comes from their "firstResolution" entry;
        // otherwise the resource label is kept. The other labels come from the array unchanged.
        String videoResolutionDefText = getArguments() != null ? getArguments().getString("firstResolution") : tickTexts[0];
        tickTexts[0] = videoResolutionDefText;
        isbProgress.setTickTexts(tickTexts);
        isbProgress.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeekChanged(SeekParams seekParams) {
                // Levels 0, 1 and 2 set resolution codes 5, 6 and 7 along with the tip text, so
                // level 1 matches the default of 6. Any other level leaves both unchanged.
                switch (seekParams.level) {
                    case 0:
                        tvTip.setText("画质一般 导出速度快");
                        videoResolution = 5;
                        break;
                    case 1:
                        tvTip.setText("画质中等 导出速度较快");
                        videoResolution = 6;
                        break;
                    case 2:
                        tvTip.setText("画质高 导出速度较慢");
                        videoResolution = 7;
                        break;
                }
            }

            @Override
            public void onStartSeek(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopSeek(IndicatorSeekBar seekBar) {
            }
        });
    }
}
