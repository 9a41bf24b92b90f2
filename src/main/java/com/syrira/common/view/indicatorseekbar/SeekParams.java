package com.syrira.common.view.indicatorseekbar;

/** A seek bar's state at one change; level is the tick index when the bar has tick texts. */
public class SeekParams extends com.brareto.ui.widget.indicatorseekbar.SeekParams {
    public int level = -1;

    public SeekParams(IndicatorSeekBar seekBar) {
        super(seekBar);
    }
}
