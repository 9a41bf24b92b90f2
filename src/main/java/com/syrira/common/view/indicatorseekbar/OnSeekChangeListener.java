package com.syrira.common.view.indicatorseekbar;

/**
 * Told of an IndicatorSeekBar's changes. The callers name the callbacks in several ways; each
 * default hands on to the next name, so whichever one a listener overrides is called once.
 */
public interface OnSeekChangeListener {
    default void onSeeking(SeekParams seekParams) {
        onProgressChanged(seekParams);
    }

    default void onProgressChanged(SeekParams seekParams) {
        onSeekChanged(seekParams);
    }

    default void onSeekChanged(SeekParams seekParams) {
    }

    default void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        onStartTracking(seekBar);
    }

    default void onStartTracking(IndicatorSeekBar seekBar) {
        onStartSeek(seekBar);
    }

    default void onStartSeek(IndicatorSeekBar seekBar) {
    }

    default void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        onStopTracking(seekBar);
    }

    default void onStopTracking(IndicatorSeekBar seekBar) {
        onStopSeek(seekBar);
    }

    default void onStopSeek(IndicatorSeekBar seekBar) {
    }
}
