package com.syrira.flowpic.weight.indicatorseekbar;

/**
 * method list:
 * 1.{@link #onProgressChanged(ProgressInfo progressInfo)}:seekbar进度改变监听
 * 2.{@link #onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar)}开始滑动
 * 3.{@link #onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar)}停止滑动
 */

public interface IndicatorChangeListener {

    /**
     * seekbar进度改变监听
     * @param progressInfo
     */
    void onProgressChanged(ProgressInfo progressInfo);

    /**
     * Called when the user begins dragging the seekbar.
     */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /**
     * Called when the user releases the seekbar after dragging.
     */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
