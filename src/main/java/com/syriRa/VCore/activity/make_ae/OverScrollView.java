/*
 * ScrollView that hands touch control back to its parent once a vertical scroll hits its limit.
 * onOverScrolled records whether the last scroll was clamped in Y, and onTouchEvent uses that flag
 * to either keep the gesture or release it to the parent.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {

    /**
     * True after the last scroll was clamped vertically; cleared when onTouchEvent hands the event
     * to the parent.
     */
    private boolean overScrolledY = false;

    public OverScrollView(Context context){
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {

        this.overScrolledY = clampedY;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Not at a vertical limit: stops the parent from intercepting and scrolls as usual.
        if (!this.overScrolledY) {
            final ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(true);

            return super.onTouchEvent(ev);
        } else {
            final ViewParent parent = getParent();
            parent.requestDisallowInterceptTouchEvent(false);
            this.overScrolledY = false;

            return false;
        }
    }

}
