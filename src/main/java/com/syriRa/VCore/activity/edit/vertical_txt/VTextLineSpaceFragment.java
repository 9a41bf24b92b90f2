/*
 * Edits the extra line spacing of a text style with a seek bar. The style comes from the fragment
 * arguments; onViewCreated shows its current value, then installs a listener that turns user drags
 * back into a spacing value, writes it into the style and posts a NotifyEvent. With no style,
 * neither step runs.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;
import com.syrira.common.view.indicatorseekbar.OnSeekChangeListener;
import com.syrira.common.view.indicatorseekbar.SeekParams;

import org.greenrobot.eventbus.EventBus;

public class VTextLineSpaceFragment extends BaseCompatFragment {
    @BindView(R.id.sb_dialog_content_line_space)
    IndicatorSeekBar sbDialogContentLineSpace;
    private ShotImageCustStyle style;

    public static VTextLineSpaceFragment newInstance(ShotImageCustStyle style) {
        VTextLineSpaceFragment fragment = new VTextLineSpaceFragment();
        Bundle args = new Bundle();
        args.putSerializable("style",style);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v_text_line_space;
    }

    /**
     * Inverse of the mapping in onSeeking, truncated toward zero: 0 gives 4 and 10 gives 8, while
     * 1 gives 4.4, stored as 4, which reads back as 0.
     */
    private void setLineSpaceProgress(float lineSpace) {
        // 行距增量换算为进度
        sbDialogContentLineSpace.setProgress((int)((lineSpace + 10) * 2 / 5.f));
    }

    private void initView() {
        sbDialogContentLineSpace.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // 进度换算为行距增量
                if (seekParams.fromUser) {
                    // Each progress step is 2.5 units of spacing starting from -10 at progress 0,
                    // e.g. progress 6 gives 15 - 10 = 5.
                    float lineSpace = seekParams.progress * 5 / 2.f - 10f;
                    style.setLineSpaceAdd(lineSpace);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        style = (ShotImageCustStyle) getArguments().getSerializable("style");
        if (style != null) {
            setLineSpaceProgress(style.getLineSpaceAdd());
            initView();
        }
    }
}
