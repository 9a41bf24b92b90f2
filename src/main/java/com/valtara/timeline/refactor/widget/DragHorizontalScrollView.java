/*
 * Horizontal scroll view that also detects taps and long presses and reports them to a
 * GestureReceiver with screen coordinates taken on the down event. A long press is a delayed
 * Runnable posted on down and cancelled by movement, release or cancel; once it fires, later
 * events go to the receiver's longDragReceive first. userScroll tracks whether a finger is in
 * control, so programmatic scrolling yields to the user and scroll callbacks can tell the two
 * apart.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DragHorizontalScrollView extends HorizontalScrollView {
    /**
     * Delay before a still press becomes a long press, and the distance from the down point that
     * cancels both tap and long press.
     */
    private static final int LONG_CLICK_MS = 550;
    private static final int CANCEL_CLICK_DISTANCE = 50;

    private float lastX;
    private float lastY;
    private boolean cancelClick;
    private boolean userScroll;
    private GestureReceiver gestureReceiver;
    private boolean longClickAction;

    private final Runnable longClickEvent = new Runnable() {
        @Override
        public void run() {
            longClickAction = true;
            if (gestureReceiver != null) {
                gestureReceiver.longClickReceive(lastX, lastY);
            }
        }
    };

    public DragHorizontalScrollView(Context context) {
        super(context);
    }

    public DragHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes events away from children, so this view handles only touches that reach its
        // own onTouchEvent.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrollChanged(userScroll, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a long press fires, the receiver sees each event first; returning true skips
        // scrolling. A release or cancel it takes still ends the gesture, as below.
        if (longClickAction && gestureReceiver != null && gestureReceiver.longDragReceive(ev)) {
            // userScroll follows the same flag, so smoothScrollHorizontal stays suppressed for the
            // whole long drag.
            longClickAction = userScroll = ev.getAction() != MotionEvent.ACTION_UP
                    && ev.getAction() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                userScroll = true;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                cancelClick = false;
                postDelayed(longClickEvent, LONG_CLICK_MS);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of 30 by 40 is exactly 50 and keeps the tap; 40 by 40, about 57, cancels
                // it.
                if (Math.hypot(ev.getRawX() - lastX, ev.getRawY() - lastY) > CANCEL_CLICK_DISTANCE) {
                    cancelClick = true;
                    removeCallbacks(longClickEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
                userScroll = false;
                // A tap is reported only when the finger stayed within range and no long press
                // fired, passing both the down and up positions.
                if (!cancelClick && gestureReceiver != null && !longClickAction) {
                    removeCallbacks(longClickEvent);
                    gestureReceiver.clickReceive(lastX, lastY, ev.getRawX(), ev.getRawY());
                }
                longClickAction = false;
                removeCallbacks(longClickEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                userScroll = false;
                longClickAction = false;
                removeCallbacks(longClickEvent);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setGestureReceiver(GestureReceiver gestureReceiver) {
        this.gestureReceiver = gestureReceiver;
    }

    private OnScrollChangedCallback callback;

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    public void smoothScrollHorizontal(int scanX) {
        // Ignored while a finger is down, so a programmatic scroll does not fight the user's drag.
        if (!userScroll) {
            smoothScrollTo(scanX, 0);
        }
    }

    public interface OnScrollChangedCallback {
        void onScrollChanged(boolean userScroll,int l, int t, int oldl, int oldt);
    }
}
