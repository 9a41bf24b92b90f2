/*
 * A horizontal scroll view whose dragging can be switched off, and which reports scroll offsets
 * and finger moves to a single listener. While canDrag is false it neither intercepts touches from
 * its children nor handles its own, so a user drag does not move it. onDrag is sent for each move
 * event whatever canDrag holds. onScrollChanged forwards every offset change.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScroller extends HorizontalScrollView {

    /**
     * When false, touch handling is skipped entirely, so only code can change the scroll offset.
     */
    private boolean canDrag = true;                                                             //是否可以拖动

    private HorizontalScrollChangeListener mHorizontalScrollChangeListener;

    public CustomHorizontalScroller(Context context) {
        super(context);
    }

    public CustomHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps move gestures with the child views instead of taking them over as
        // a scroll.
        if (canDrag) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHorizontalScrollChangeListener != null) {
            mHorizontalScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking off the pointer-index bits lets a move from any finger match ACTION_MOVE; onDrag
        // fires before the canDrag check.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            //手指移动
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalScrollChangeListener != null) {
                    mHorizontalScrollChangeListener.onDrag();
                }
                break;
            default:
                break;
        }
        if (!canDrag) {
            // Returning false for the down event means this view gets no further events of that
            // gesture.
            return false;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 设置是否可以滑动
     *
     * @param canDrag
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }


    public interface HorizontalScrollChangeListener {

        /**
         * 正在拖动
         */
        void onDrag();

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held; a new call replaces it, and null silences both callbacks.
     */
    public void setHorizontalScrollChangeListener(HorizontalScrollChangeListener horizontalScrollChangeListener) {
        this.mHorizontalScrollChangeListener = horizontalScrollChangeListener;
    }

}
