/*
 * Forwards every touch on the texture view to the layout's onTextureViewTouchEvent and returns its
 * result, which tells Android whether the event was consumed.
 */
package com.brarilio.segment.box;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener
        implements View.OnTouchListener {
    private TLAPIFrameLayout layout;

    TouchListener(TLAPIFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View textureView, MotionEvent event) {
        return this.layout.onTextureViewTouchEvent(event);
    }
}
