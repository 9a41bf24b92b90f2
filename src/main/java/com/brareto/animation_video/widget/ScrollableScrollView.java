/*
 * A ScrollView that reports every scroll position change to one optional listener. It also lets
 * its first child block scrolling. When that child implements ScrollBlocker and reports itself
 * locked, touch interception and touch handling both return false, so the gesture is left to the
 * child and the view does not scroll.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollableScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrolled(int x, int y);
    }

    public interface ScrollBlocker {
        boolean isScrollLocked();
    }

    public ScrollableScrollView(Context context) {
        super(context);
    }

    public ScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        // Only child 0 is checked, the single content child a ScrollView holds. The lock is read
        // again on every event, so it can change in the middle of a gesture.
        if (content instanceof ScrollBlocker && ((ScrollBlocker) content).isScrollLocked()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical scroll offsets. The listener runs after the
        // superclass has handled the change.
        if (scrollListener != null) scrollListener.onScrolled(l, t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content instanceof ScrollBlocker && ((ScrollBlocker) content).isScrollLocked()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null turns notifications off.
     */
    public void setScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
