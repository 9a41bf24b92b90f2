/*
 * Adds an overload of setOnSeekChangeListener that wraps the given IndicatorChangeListener in the
 * library's OnSeekChangeListener, so callers deal only with this module's types.
 */
package com.syrira.flowpic.weight.indicatorseekbar;

import android.content.Context;
import android.util.AttributeSet;

import com.brareto.ui.widget.indicatorseekbar.OnSeekChangeListener;
import com.brareto.ui.widget.indicatorseekbar.SeekParams;

/**
 * The shared seek bar of the ui library, reporting to this module's IndicatorChangeListener with
 * a ProgressInfo.
 */
public class IndicatorSeekBar extends com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar {
    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * listener must not be null, because every callback calls it directly.
     */
    public void setOnSeekChangeListener(IndicatorChangeListener listener) {
        setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // A new ProgressInfo is built on each seek step from the library's SeekParams, and
                // the library's thumbPosition is passed on as tickPosition.
                ProgressInfo info = new ProgressInfo(IndicatorSeekBar.this);
                info.progress = seekParams.progress;
                info.progressFloat = seekParams.progressFloat;
                info.fromUser = seekParams.fromUser;
                info.tickPosition = seekParams.thumbPosition;
                info.tickText = seekParams.tickText;
                listener.onProgressChanged(info);
            }

            @Override
            public void onStartTrackingTouch(com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar seekBar) {
                // Both tracking callbacks hand the listener this bar, typed as this module's
                // class, instead of the library's argument.
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
