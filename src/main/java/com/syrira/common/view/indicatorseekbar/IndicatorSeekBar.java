/*
 * Holds one listener of this package's type beside the base class's own hooks. Each notify
 * override calls super first, then forwards to that listener when one is set. Seeking builds a
 * fresh SeekParams per event, so the listener never sees a shared, reused object.
 */
package com.syrira.common.view.indicatorseekbar;

import android.content.Context;
import android.util.AttributeSet;

/** The shared IndicatorSeekBar, telling listeners of this package's types. */
public class IndicatorSeekBar extends com.brareto.ui.widget.indicatorseekbar.IndicatorSeekBar {
    /**
     * Setting a listener replaces the previous one, and null stops the forwarding.
     */
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void notifySeeking(boolean fromUser) {
        super.notifySeeking(fromUser);
        if (listener != null) {
            SeekParams p = new SeekParams(this);
            fillParams(p, fromUser);
            // The level field copies the thumb position that fillParams wrote, so it is set only
            // after fillParams has run.
            p.level = p.thumbPosition;
            listener.onSeeking(p);
        }
    }

    @Override
    protected void notifyStart() {
        super.notifyStart();
        if (listener != null) listener.onStartTrackingTouch(this);
    }

    @Override
    protected void notifyStop() {
        super.notifyStop();
        if (listener != null) listener.onStopTrackingTouch(this);
    }
}
