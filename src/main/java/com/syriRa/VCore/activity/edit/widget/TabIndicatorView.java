/*
 * Draws a colored underline beneath one child of a horizontal row of tab views, sliding it and
 * blending its color toward the next child as a scroll offset grows. A caller passes the current
 * position and fraction to setPositionData, which stores them and triggers a redraw. onDraw then
 * reads them with the active colorizer, which is either one supplied by the caller or an internal
 * palette that cycles through a color array. setIndicatorColors drops any custom colorizer, so the
 * palette applies again.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout
{
    /**
     * Index of the child under the indicator; it must name an existing child whenever the layout
     * has children, because onDraw uses the result of getChildAt without a null check.
     */
    private int selectedPosition;
    /**
     * Fraction of the way from selectedPosition toward the next child, where 0 means exactly on
     * the selected child.
     */
    private float positionOffset;

    private final Paint indicatorPaint;
    private final Paint bottomBorderPaint;

    private final IndicatorColors defaultColorizer;

    private final int bottomBorderThickness;
    private final int defaultDividerColor;
    private final int indicatorThickness;

    private SlidingTabLayout.TabColorizer customTabColorizer;

    TabIndicatorView(Context context)
    {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // View groups skip onDraw by default; clearing this flag is what lets the indicator be
        // painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // Alpha 38 out of 255 gives the theme foreground at roughly 15% opacity for the bottom
        // border.
        defaultDividerColor = modifyAlpha(themeForegroundColor, (byte) 38);

        defaultColorizer = new IndicatorColors();
        defaultColorizer.setColors(0xff33B5E5);

        bottomBorderThickness = 0;
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultDividerColor);

        // Three density-independent pixels converted to physical pixels and truncated, e.g. 9 px
        // at density 3.0.
        indicatorThickness = (int) (3.0f * density);
        indicatorPaint = new Paint();
    }

    /**
     * Weights color1 by ratio and color2 by the remainder in each channel, e.g. ratio 0.25 with
     * reds 200 and 0 gives 50; the alpha of both inputs is dropped and the result is opaque.
     */
    static private int blendColors(int color1, int color2, float ratio)
    {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    static private int modifyAlpha(int color, byte alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    void setPositionData(int position, float positionOffset)
    {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int height = getHeight();
        final int childCount = getChildCount();
        // A custom colorizer, when set, takes priority over the internal palette.
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0)
        {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only mid-scroll and only when a next child exists, so the last
            // tab never reads past the end.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1))
            {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor)
                {
                    // positionOffset weights the next tab's color, so the blend moves fully onto
                    // it as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of each edge, e.g. offset 0.5 between left edges 0 and 100
                // gives 50.
                left = (int) ((positionOffset * nextTitle.getLeft()) +
                        ((1.0f - positionOffset) * left));
                right = (int) ((positionOffset * nextTitle.getRight()) +
                        ((1.0f - positionOffset) * right));
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorThickness, right,
                    height, indicatorPaint);
        }

        // Border along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer)
    {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors)
    {
        // Clearing the custom colorizer is what makes onDraw use the new palette.
        customTabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * Palette colorizer that repeats its colors cyclically across positions.
     */
    private static class IndicatorColors implements SlidingTabLayout.TabColorizer
    {
        private int[] colors;

        @Override
        final public int getIndicatorColor(int position)
        {
            // Wraps the position, e.g. three colors at position 4 yield colors[1]; the array needs
            // at least one entry, or the modulo by a zero length throws ArithmeticException.
            return colors[position % colors.length];
        }

        void setColors(int... colors)
        {
            this.colors = colors;
        }
    }
}
