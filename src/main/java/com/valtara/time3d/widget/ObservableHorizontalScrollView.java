package com.valtara.time3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll change, telling whether the user moved it
 * (touch or fling) or the code did (manualScrollTo, setScrollX).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean isManual);
    }

    private ScrollViewListener scrollViewListener;
    private boolean byUser;
    private boolean byCode;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /** Scrolls from code; the listener hears it as not manual. */
    public void manualScrollTo(int x, int y) {
        byCode = true;
        scrollTo(x, y);
        byCode = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            byUser = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            byUser = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        byUser = true;
        super.fling(velocityX);
    }

    @Override
    public void setScrollX(int value) {
        byUser = false;
        super.setScrollX(value);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy, byUser && !byCode);
        }
    }
}
