/*
 * Drawing depends only on the opened flag, and every state change goes through setOpened, which
 * triggers a redraw. Touches turn into performClick on ACTION_UP, and performClick either flips
 * the flag or hands the decision to the listener.
 */
package com.syrira.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A tap asks the listener (toggleToOn or toggleToOff) and leaves the state to
 * it: the listener confirms with setOpened. Without a listener a tap switches at once.
 */
public class SwitchView extends View {
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int COLOR_ON = Color.parseColor("#FF3D7DFF");
    private static final int COLOR_OFF = Color.parseColor("#FF5A5A66");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so the view takes part in click handling and performClick reaches the base
        // View.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    /** Sets the state as a tap would have, without asking the listener. */
    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 48 x 28 dp, for example 144 x 84 px at density 3; resolveSize still
        // obeys exact or at-most specs from the parent.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so the touch goes on to the views behind it and no
        // click fires.
        if (!isEnabled()) return false;
        // The click fires on any ACTION_UP without checking that the finger ended inside the view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Consuming every action, ACTION_DOWN included, keeps the gesture on this view so that
        // ACTION_UP arrives here.
        return true;
    }

    @Override
    public boolean performClick() {
        // The base call runs any OnClickListener and click feedback before the state logic below.
        super.performClick();
        // With a listener the flag is unchanged here; it stays as it was until the listener calls
        // setOpened.
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob's radius is 0.8 of half the height, and its center sits r in from the on or off
        // end. At 144 x 84: r = 42, the center is at x = 102 when on and x = 42 when off, and the
        // knob radius is 33.6.
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r * 0.8f, paint);
    }
}
