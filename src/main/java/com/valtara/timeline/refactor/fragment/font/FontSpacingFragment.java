/*
 * Lets the user set caption spacing with a single seek bar and reports each move to a
 * CaptionFontSpacingChangedListener, with an "apply to all" check box read through effectAll.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.valtara.timeline.R;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionFontSpacingChangedListener;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

/**
 * 描述:字幕 词间距<br>
 */
public class FontSpacingFragment extends LazyLoadFragment implements EffectChecker {
    public static final String ARG_FLOAT_SPACING = "spacing";

    /**
     * Set only by getInstance and not kept in the arguments.
     */
    private CaptionFontSpacingChangedListener fontSpacingChangedListener;
    private CheckBox effectAll;
    /**
     * Spacing from the arguments; 0 when absent.
     */
    private float spacing;

    public static FontSpacingFragment getInstance(float spacing, CaptionFontSpacingChangedListener fontSpacingChangedListener) {
        Bundle bundle = new Bundle();
        bundle.putFloat(ARG_FLOAT_SPACING, spacing);
        FontSpacingFragment fragment = new FontSpacingFragment();
        fragment.fontSpacingChangedListener = fontSpacingChangedListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        spacing = bundle.getFloat(ARG_FLOAT_SPACING, 0);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_spacing;
    }

    @Override
    protected void initView() {
        effectAll = mRootView.findViewById(R.id.ll_effect_all).findViewById(R.id.effectAll);
        SeekBar alpha = mRootView.findViewById(R.id.spacing_seekBar);
        // the seek bar progress is the spacing shifted down by 100
        alpha.setProgress((int) spacing - 100);
        // Adds the 100 back, so progress 20 reports 120, and a starting spacing of 150 puts the
        // bar at 50. The listener is attached after setProgress, so that starting value is not
        // reported.
        alpha.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSpacingChangedListener.fontSpacing(progress + 100.0F);
            }
        });
    }

    @Override
    public boolean effectAll() {
        // False until initView has found the check box.
        return effectAll != null && effectAll.isChecked();
    }
}
