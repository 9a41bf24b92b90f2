/*
 * Forces a fixed 9:16 portrait size whatever the parent's specs. Width is 70% of the screen width
 * and height is derived from it. Children are measured by super with the original specs before the
 * size is overridden.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syriRa.VCore.tools.DisplayUtils;

public class PreviewFrameLayout extends FrameLayout {

    public PreviewFrameLayout(Context context) {
        this(context,null);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width2 = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.7);
        // For a screen width of 1080, width2 is 756 and the height is 756 * 16 / 9 = 1344.
        setMeasuredDimension(width2, width2 * 16 / 9);
    }

}
