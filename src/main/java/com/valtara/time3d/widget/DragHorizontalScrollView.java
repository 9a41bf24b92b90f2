/*
 * Wraps a horizontal scroll view that never takes touches from its children and adds click,
 * long-press and long-drag detection on its own touch stream. Each down posts a long-press
 * runnable, which a move of over 50 raw pixels cancels. Once it fires, later events go to the
 * receiver's long-drag handler first and skip scrolling when that handler accepts them. Scroll
 * changes are reported with a flag that tells whether a finger is down, and smooth scrolls from
 * code are skipped during that time.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class DragHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangedCallback callback;

    public static interface OnScrollChangedCallback {
        void onScrollChanged(boolean byUser, int l, int u, int oldl, int oldu);
    }

    private GestureReceiver gestureReceiver;
    /**
     * True from finger down until up or cancel; passed with each scroll change and blocks
     * smoothScrollHorizontal.
     */
    private boolean userScroll;

    private boolean cancelClick;
    /**
     * Raw screen coordinates of the down point; moves are measured from here, not from the
     * previous move.
     */
    private float lastX, lastY;
    private static final int CANCEL_CLICK_DISTANCE = 50;

    private boolean longClickAction;
    private static final int LONG_CLICK_MS = 550;
    private final Runnable longClickEvent = new Runnable() {
        @Override
        public void run() {
            longClickAction = true;
            if (gestureReceiver != null) {
                gestureReceiver.longClickReceive(lastX, lastY);
            }
        }
    };

    public DragHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrollChanged(userScroll, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a long press fires, the drag handler sees each event first; the gesture state
        // resets when it accepts the up or cancel.
        if (longClickAction && gestureReceiver != null && gestureReceiver.longDragReceive(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                userScroll = false;
                longClickAction = false;
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            userScroll = true;
            lastX = event.getRawX();
            lastY = event.getRawY();
            cancelClick = false;
            postDelayed(longClickEvent, LONG_CLICK_MS);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double d = Math.hypot(event.getRawX() - lastX, event.getRawY() - lastY);
            if (d > CANCEL_CLICK_DISTANCE) {
                cancelClick = true;
                removeCallbacks(longClickEvent);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            userScroll = false;
            // A click needs an up with no cancelling move and no long press; the receiver gets
            // both the down and up points.
            if (!cancelClick && gestureReceiver != null && !longClickAction) {
                removeCallbacks(longClickEvent);
                gestureReceiver.clickReceive(lastX, lastY, event.getRawX(), event.getRawY());
            }
            longClickAction = false;
            removeCallbacks(longClickEvent);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            userScroll = false;
            longClickAction = false;
            removeCallbacks(longClickEvent);
        }
        return super.onTouchEvent(event);
    }

    public void setGestureReceiver(GestureReceiver gestureReceiver) {
        this.gestureReceiver = gestureReceiver;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    public void smoothScrollHorizontal(int x) {
        if (!userScroll) {
            smoothScrollTo(x, 0);
        }
    }

}
