/*
 * Adapts ScaleView's float scroll callback to whole numbers and adds a finish callback. The base
 * handles each touch first, then a lift tells the finish listener that a drag ended. Passing a
 * null scroll listener clears the base's listener.
 */
package com.syriRa.VCore.view.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The horizontal time ruler of the music screens: a ScaleView that reports whole scale values and
 * the end of each drag.
 */
public class HorizontalScaleScrollView extends ScaleView {

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }

    public interface OnScrollFinishListener {
        void onScaleFinish();
    }

    private OnScrollFinishListener scrollFinishListener;

    public HorizontalScaleScrollView(Context context) {
        this(context, null);
    }

    public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(final OnScrollListener listener) {
        super.setScrollListener(listener == null ? null : new ScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(float degrees) {
                // The cast truncates toward zero, so 12.9 gives 12 and -0.5 gives 0.
                listener.onScaleScroll((int) degrees);
            }
        });
    }

    public void setOnScrollFinishListener(OnScrollFinishListener listener) {
        scrollFinishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base runs first, so any scroll report it makes for this event comes before
        // onScaleFinish.
        boolean handled = super.onTouchEvent(event);
        // Only a lift counts, so a cancelled gesture never calls onScaleFinish.
        if (event.getAction() == MotionEvent.ACTION_UP && scrollFinishListener != null) {
            scrollFinishListener.onScaleFinish();
        }
        return handled;
    }
}
