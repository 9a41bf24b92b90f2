/*
 * Passes each touch event unchanged to the listener set last. Returning true claims the gesture,
 * so the listener also gets the moves and the lift that follow the down; with no listener, false
 * lets touches fall through to the views beneath.
 */
package com.syrira.paint.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The transparent layer over the whiteboard that takes the finger and hands each touch to the
 * whiteboard.
 */
public class TouchView extends View {
    public enum TouchType {
        PEN, FILL
    }

    public interface OnBoardTouchListener {
        void onBoardTouch(MotionEvent event);
    }

    private OnBoardTouchListener listener;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null turns forwarding off.
     */
    public void setOnBoardTouchListener(OnBoardTouchListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        listener.onBoardTouch(event);
        return true;
    }
}
