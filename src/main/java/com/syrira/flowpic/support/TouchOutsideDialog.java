/*
 * Tells subclasses when a touch lands outside the dialog window. onTouchEvent gets the touches
 * that the content views did not consume, tests the point against the decor view's bounds and
 * calls onOutsideTouch before the normal Dialog handling.
 */
package com.syrira.flowpic.support;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class TouchOutsideDialog extends Dialog {

    public TouchOutsideDialog(Context context) {
        super(context);
    }

    /**
     * Coordinates are relative to the window, and a point counts as outside only when it lies
     * beyond the bounds by more than the touch slop. For example, with a slop of 16 and a width of
     * 600, x = 610 is inside and x = 620 is outside.
     */
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isOutsideTouch(getContext(), event)) {
            this.onOutsideTouch();
        }
        return super.onTouchEvent(event);
    }

    protected abstract void onOutsideTouch();
}
