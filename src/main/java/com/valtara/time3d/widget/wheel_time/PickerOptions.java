/*
 * Holds default colors, text sizes, unit labels, offsets and layout settings for the minute,
 * second and frame wheels of the time picker.
 */
package com.valtara.time3d.widget.wheel_time;

import android.view.Gravity;

import com.valtara.time3d.widget.wheel.view.WheelView;

/**
 * Look of the time picker's wheels (defaults only: nothing sets them).
 */
public class PickerOptions {
    /**
     * Colors are ARGB ints whose top byte 0xFF makes them fully opaque.
     */
    public int bgColorWheel = 0xFF2B2D33;
    public int textGravity = Gravity.CENTER;
    public int textSizeContent = 18;
    public int labelTextSizeContent = 14;
    public String label_minutes = "分";
    public String label_seconds = "秒";
    public String label_millis_seconds = "帧";
    /**
     * Horizontal shifts of each wheel's text; 0 leaves the text unshifted.
     */
    public int x_offset_minutes = 0;
    public int x_offset_seconds = 0;
    public int x_offset_millis_seconds = 0;
    public boolean isAlphaGradient = true;
    public boolean cyclic = false;
    public int dividerColor = 0xFF4E5258;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public float lineSpacingMultiplier = 1.8f;
    public int textColorOut = 0xFF8A8D93;
    public int textColorCenter = 0xFFFFFFFF;
    public boolean isCenterLabel = true;
    public int itemsVisibleCount = 5;
}
