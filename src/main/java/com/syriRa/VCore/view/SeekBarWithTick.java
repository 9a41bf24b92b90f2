/*
 * An AppCompatSeekBar that adds nothing of its own: its constructors and setTickMark pass straight
 * to the parent class.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarWithTick extends AppCompatSeekBar {
  public SeekBarWithTick(Context context) {
    super(context);
  }

  public SeekBarWithTick(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SeekBarWithTick(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void setTickMark(Drawable tickMark) {
    super.setTickMark(tickMark);
  }
}
