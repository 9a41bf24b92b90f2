/*
 * Holds the settings for a seek bar with an indicator: range and progress, colors, sizes, tick
 * texts, drawables, typeface and on/off flags. They are package-private fields that code in the
 * same package reads and writes directly. Each field starts with a default, and the six size
 * fields get their values in the constructor.
 */
package com.syrira.flowpic.weight.indicatorseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class IndicatorConfig {
    /**
     * The value range defaults to 0 through 100 with progress at 0, and a tick count of 2.
     */
    float maxValue = 100;
    float minValue = 0;
    float progress = 0;
    boolean isDragging;
    boolean autoAdjustSection = false;
    boolean isFloatType = false;
    boolean isRtl = false;
    boolean isEnabled = true;
    boolean isShowThumb = false;
    boolean isTouchToSeek = false;
    int tickCount = 2;
    int thumbColor = Color.parseColor("#FF4081");
    int thumbTextColor = Color.parseColor("#FFFFFF");
    /**
     * The size fields set to 0 here are overwritten by the constructor: thumbTextSize,
     * tickPadding, trackSize, indicatorMargin, indicatorTextSize and indicatorSize.
     */
    int thumbTextSize = 0;
    View leftView = null;
    View rightView = null;
    int tickPadding = 0;
    int trackColor = Color.parseColor("#D7D7D7");
    int trackSize = 0;
    int activeTrackColor = Color.parseColor("#FF4081");
    boolean isShowTickText = false;
    int accentColor = Color.parseColor("#FF4081");
    boolean isShowTickMarks = false;
    int indicatorSize = 0;
    int indicatorColor = Color.parseColor("#FF4081");
    /**
     * The ColorStateList, Drawable, View and tickTexts fields all start as null, so code that
     * reads them has to handle the case where none was set.
     */
    ColorStateList thumbColorStateList = null;
    Drawable thumbDrawable = null;
    int indicatorTextColor = Color.parseColor("#FF4081");
    int indicatorTextSize = 0;
    String[] tickTexts = null;
    Typeface typeface = Typeface.DEFAULT;
    ColorStateList tickTextColorStateList = null;
    int currentIndex = 0;
    int endIndex = 0;
    int tickTextColor = Color.parseColor("#FF4081");
    int indicatorMargin = 0;
    Drawable tickMarkDrawable = null;
    boolean isShowIndicatorLabel = false;
    boolean isShowSectionText = false;
    boolean isRoundedTrack = false;
    ColorStateList trackColorStateList = null;

    /**
     * Sizes are set here rather than inline because they go through DensityUtil conversions from the given
     * float values.
     */
    IndicatorConfig(Context context) {
        // The two text sizes are converted with sp2px, and the four spacing and shape sizes with
        // dp2px.
        thumbTextSize = DensityUtil.sp2px(14.0F);
        tickPadding = DensityUtil.dp2px(2.0F);
        trackSize = DensityUtil.dp2px(2.0F);
        indicatorMargin = DensityUtil.dp2px(10.0F);
        indicatorTextSize = DensityUtil.sp2px(13.0F);
        indicatorSize = DensityUtil.dp2px(14.0F);
    }
}
