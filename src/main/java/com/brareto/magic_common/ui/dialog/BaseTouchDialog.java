/*
 * A Dialog base class that reports touches landing outside its window through onOutsideTouch and
 * then lets Dialog handle the event as usual.
 */
package com.brareto.magic_common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class BaseTouchDialog extends Dialog
{
    public BaseTouchDialog(Context context) {
        super(context);
    }

    private boolean isTouchOutside(Context context, MotionEvent motionEvent){
        final int x = (int) motionEvent.getX();
        final int y = (int) motionEvent.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The coordinates are relative to the decor view, and the window touch slop widens its
        // bounds: with width 600 and slop 8, x = 605 counts as inside and x = 609 as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Every event action is checked, so a single gesture outside the window can call
     * onOutsideTouch more than once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchOutside(getContext(),event)){
            onOutsideTouch();
        }
        return super.onTouchEvent(event);
    }

    protected abstract void onOutsideTouch();
}
