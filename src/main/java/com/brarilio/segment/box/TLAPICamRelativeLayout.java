package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout of views drawn into the camera picture (and so into the recording) rather than on the
 * screen: while a renderer is set, every draw goes to the renderer's canvas, refreshed 25 times
 * a second.
 */
public class TLAPICamRelativeLayout extends RelativeLayout {
    final RefreshHandler refreshHandler = new RefreshHandler(this);
    private RecordRenderer renderer;

    public TLAPICamRelativeLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public TLAPICamRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Starts drawing into the renderer, or stops with null. */
    public void setRenderer(RecordRenderer renderer) {
        this.renderer = renderer;
        refreshHandler.removeCallbacksAndMessages(null);
        if (renderer != null) {
            refreshHandler.sendEmptyMessageDelayed(0, 40L);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        RecordRenderer target = renderer;
        if (target == null) {
            super.draw(canvas);
            return;
        }
        Canvas layoutCanvas = target.lockCanvas(getWidth(), getHeight());
        if (layoutCanvas != null) {
            super.draw(layoutCanvas);
            target.unlockCanvas();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
