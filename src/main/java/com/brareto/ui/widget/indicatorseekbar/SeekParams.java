package com.brareto.ui.widget.indicatorseekbar;

/** A seek bar's state at one change. */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    /** The value, rounded. */
    public int progress;
    public float progressFloat;
    /** True while the user drags. */
    public boolean fromUser;
    /** With tick texts: the index of the tick the thumb is on; else -1. */
    public int thumbPosition = -1;
    /** With tick texts: the text of that tick; else null. */
    public String tickText;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
