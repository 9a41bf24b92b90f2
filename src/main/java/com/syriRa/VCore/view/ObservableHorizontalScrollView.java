/*
 * Tracks whether a finger is down from touch events and passes every scroll change to one listener
 * together with that flag. manualScrollTo clears the flag first, so scrolls made by code are
 * reported as not made by touch.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports each scroll, and whether the user's touch made it.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean isTouchEvent);
    }

    private ScrollViewListener scrollViewListener;
    private boolean touching;

    public ObservableHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    /**
     * Scrolls from code; the listener hears it as not made by touch.
     */
    public void manualScrollTo(int x, int y) {
        // Must come before scrollTo, because View.scrollTo calls onScrollChanged synchronously.
        touching = false;
        scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True only for down and move. Up and cancel set it to false, so a fling that goes on
        // after the finger lifts is reported with false.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; the flag passed on is whatever the last touch event or
        // manualScrollTo left.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt, touching);
        }
    }
}
