/*
 * Supplies empty touch-tracking callbacks, so subclasses implement only onProgressChanged, the one
 * method still abstract.
 */
package com.brareto.visualchart.utils;

import android.widget.SeekBar;

public abstract class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
