/*
 * Adds touch handling to RichTxtVertical. On down it records the raw Y; on move it shifts
 * translationY by the finger's raw delta when dragging is on. On up it reports the current visible
 * flag to the listener, unless dragging is on and the finger moved past the touch slop. Hidden is
 * shown as alpha 0.3, not by removing the view, and the blink animation ends at the alpha that
 * matches the flag.
 */
package com.syriRa.VCore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Vertical rich text that can be dragged up and down, flashes its border to draw the eye, and can
 * be hidden; a tap tells the listener whether it is shown.
 */
public class DragRichTxtVertical extends RichTxtVertical {

    public interface OnVisibleClickListener {
        void setOnVisibleClickListener(boolean visible);
    }

    private boolean supportDrag;
    /**
     * Changes only the alpha and the value the listener receives.
     */
    private boolean subtitleVisible = true;
    private float lastY;
    private float downY;
    private OnVisibleClickListener onVisibleClickListener;

    public DragRichTxtVertical(Context context) {
        this(context, null);
    }

    public DragRichTxtVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleVisible = visible;
        // At 0.3 the view stays visible and touchable, so it can still be tapped.
        setAlpha(visible ? 1f : 0.3f);
    }

    public void setOnVisibleClickListener(OnVisibleClickListener listener) {
        onVisibleClickListener = listener;
    }

    /**
     * Blinks the text after delay milliseconds.
     */
    public void playBroundAnim(int delay) {
        // Fades to 0.3, then returns to 1 when visible or stays at 0.3 when hidden, so the blink
        // ends at the alpha for the current state.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f, subtitleVisible ? 1f : 0.3f);
        animator.setStartDelay(delay);
        animator.setDuration(600);
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translationY changes during the drag,
                // which would skew view-relative getY values.
                lastY = event.getRawY();
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (supportDrag) {
                    // Moves by the delta since the last event: raw y going from 300 to 320 adds 20
                    // to translationY.
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // With dragging on, a release more than the touch slop from the down point counts
                // as a drag, not a tap; with dragging off, every release counts as a tap.
                if (onVisibleClickListener != null && !(supportDrag && Math.abs(event.getRawY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    // Passes the flag as it stands; it is not toggled here.
                    onVisibleClickListener.setOnVisibleClickListener(subtitleVisible);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
