/*
 * Wraps RecyclerView so that scroll-metric queries, flings, scroll callbacks and smooth-scroll
 * requests are written to the log. Each override still hands its arguments to the RecyclerView
 * implementation and returns that result, so scrolling behaves as in a plain RecyclerView.
 * getMaxFlingVelocity is the one override that only delegates and logs nothing.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.utils_standard.util.LogUtils;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        LogUtils.log("itemtouchehelper=====computeHorizontalScrollExtent");
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        // The offset is computed once for the log message and again for the return value, so each
        // call runs the superclass calculation twice.
        LogUtils.log("itemtouchehelper=====computeHorizontalScrollOffset"+super.computeHorizontalScrollOffset());
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        LogUtils.log("itemtouchehelper=====computeHorizontalScrollRange"+super.computeHorizontalScrollRange());
        return super.computeHorizontalScrollRange();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Velocities are logged before the superclass decides whether to fling. Its boolean result
        // is passed back unchanged.
        LogUtils.log("itemtouchehelper=====velocityX"+velocityX+"velocityY"+velocityY);
        return super.fling(velocityX, velocityY);
    }

    @Override
    public int getMaxFlingVelocity() {

        return super.getMaxFlingVelocity();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        LogUtils.log("itemtouchehelper=====onScrollChanged");
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        LogUtils.log("itemtouchehelper=====onScrolled##dx"+dx);
        super.onScrolled(dx, dy);
    }

    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        // The log entry is written after the scroll has been started, not when it finishes.
        super.smoothScrollBy(dx, dy, interpolator);
        LogUtils.log("itemtouchehelper=====smoothScrollBy");
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        LogUtils.log("itemtouchehelper=====smoothScrollToPosition");
    }
}
