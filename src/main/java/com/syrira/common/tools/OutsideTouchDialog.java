/*
 * A Dialog base class that reports touches landing outside its window through the abstract
 * onTouchOutside hook, leaving the reaction to subclasses. The outside check runs first, and the
 * normal Dialog touch handling still follows.
 */
package com.syrira.common.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * <pre>
 *     desc   : 可以监听点击dialog外部的dialog
 * </pre>
 */
public abstract class OutsideTouchDialog extends Dialog {

    public OutsideTouchDialog(Context context) {
        super(context);
    }

    public OutsideTouchDialog(Context context, int theme) {
        super(context, theme);
    }

    protected OutsideTouchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    //触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Dialog.onTouchEvent receives only touches that no view in the window consumed, which
        // includes touches outside the window. The hook runs before the default handling, not
        // instead of it.
        if (isOutOfBounds(getContext(), event)){
            onTouchOutside();
        }

        return super.onTouchEvent(event);
    }

    //判断触摸点是否在dialog外
    private boolean isOutOfBounds(Context context, MotionEvent event){
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();

        // Event coordinates are relative to the window, so the bound is the decor view's size plus
        // the touch slop. With a slop of 16 and a width of 600, x = 616 counts as inside and x =
        // 617 as outside.
        return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
    }

    //点击区域在dialog外时回调
    protected abstract void onTouchOutside();
}
