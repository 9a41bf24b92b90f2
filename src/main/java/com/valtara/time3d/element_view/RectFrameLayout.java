/*
 * A FrameLayout that can limit the drawing of its children to a horizontal band. setShowRect sets
 * the band and triggers a redraw.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectFrameLayout extends FrameLayout {
    public RectFrameLayout(Context context) {
        super(context);
    }

    public RectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * -1 means unset. While either bound is unset, or both are equal, children draw without
     * clipping.
     */
    int minLeft = -1;//分组效果的最小值
    int maxRight = -1;//分组效果的最大值

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (minLeft == -1 || maxRight == -1 || minLeft == maxRight) {
            super.dispatchDraw(canvas);
        } else {
            canvas.save();
            // Clips from x = minLeft to maxRight and from the top down to getBottom(). save and
            // restore keep the clip from leaking into later drawing.
            canvas.clipRect(minLeft, 0, maxRight, getBottom());
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }


    public void setShowRect(int minLeft, int maxRight) {
        this.minLeft = minLeft;
        this.maxRight = maxRight;
        invalidate();

    }


}
