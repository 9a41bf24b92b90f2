/*
 * Holds the settings of an indicator seek bar in package-visible fields, so only classes in this
 * package read or change them. The constructor fills in defaults: a range of 0 to 100 starting at
 * 0, one accent colour shared by thumb, progress, ticks, indicator, indicator background and
 * secondary colour, and sizes converted through DensityUtil. Every boolean flag starts false
 * except showThumb. Drawables, tints, tick texts and side views start null.
 */
package com.brareto.ui.widget.indicatorseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class IndicatorConfig {

    /**
     * Not set in the constructor, so it keeps Java's default of false.
     */
    boolean touchable;
    View leftView;
    View rightView;
    boolean isInteractive;
    boolean isAutoAdjust;
    boolean isReversed;
    boolean showHint;
    boolean isVertical;
    boolean isRtl;
    boolean isFloat;
    int scale;
    boolean hasTicks;
    int tickColor;
    float minValue;
    float maxValue;
    int thumbPadding;
    int thumbColor;
    int progressColor;
    int trackColor;
    int lineWidth;
    float value;
    int thumbRadius;
    boolean showMarks;
    Drawable thumbDrawable;
    int indicatorColor;
    int tickTextSize;
    int secondaryColor;
    int textColor;
    int textSize;
    ColorStateList thumbTint;
    ColorStateList trackTint;
    ColorStateList tickMarkTint;
    int sectionCount;
    int stepCount;
    int indicatorBgColor;
    boolean hasLabels;
    int indicatorMargin;
    Drawable trackDrawable;
    String[] tickTexts;
    Typeface typeface;
    boolean showThumb;

    IndicatorConfig(Context context) {

        leftView = null;
        rightView = null;
        // The value starts at the minimum.
        maxValue = 100f;
        minValue = 0;
        value = 0;
        hasTicks = false;
        showHint = false;
        isFloat = false;
        showThumb = true;
        isVertical = false;
        isRtl = false;
        scale = 2;
        // Text sizes go through sp2px and stroke, padding, radius and margin go through dp2px, so
        // the two kinds follow their own conversions.
        textSize = DensityUtil.sp2px(14);
        thumbColor = Color.parseColor("#FF4081");
        textColor = Color.parseColor("#FFFFFF");
        thumbPadding = DensityUtil.dp2px(2);
        trackColor = Color.parseColor("#D7D7D7");
        lineWidth = DensityUtil.dp2px(2);
        progressColor = Color.parseColor("#FF4081");
        hasLabels = false;
        tickColor = Color.parseColor("#FF4081");
        thumbRadius = DensityUtil.dp2px(14);
        showMarks = false;
        isInteractive = false;
        isAutoAdjust = false;
        isReversed = false;
        // Section and step counts start at zero.
        sectionCount = 0;
        stepCount = 0;
        // Null drawables mean no custom thumb or track image has been set.
        thumbDrawable = null;
        indicatorColor = Color.parseColor("#FF4081");
        indicatorBgColor = Color.parseColor("#FF4081");
        tickTextSize = DensityUtil.sp2px(13);
        indicatorMargin = DensityUtil.dp2px(10);
        trackDrawable = null;
        tickTexts = null;
        typeface = Typeface.DEFAULT;
        trackTint = null;
        tickMarkTint = null;
        secondaryColor = Color.parseColor("#FF4081");
    }

}
