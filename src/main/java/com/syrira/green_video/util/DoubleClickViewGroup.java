/*
 * A GestureDetector watches every touch that reaches the frame and reports double taps to the
 * optional listener.
 */
package com.syrira.green_video.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A frame that tells its listener about double taps on it, and lets every touch through. */
public class DoubleClickViewGroup extends FrameLayout {
    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private OnDoubleClickListener listener;
    private final GestureDetector detector;

    public DoubleClickViewGroup(Context context) {
        this(context, null);
    }

    public DoubleClickViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick();
                }
                // Returning true only marks the tap as handled inside the detector and does not
                // stop the touch.
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector is fed here instead of in onTouchEvent so it sees events even when a child
        // consumes them. Its result is ignored, and the event always goes on to super.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
