package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: the view a timeline
 * plays in. It shows only its background colour, and maps points between the view and the
 * connected timeline's picture, as placed by the fill mode.
 */
public class NvsLiveWindow extends View {
    public static final int FILLMODE_PRESERVEASPECTCROP = 0;
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;
    public static final int FILLMODE_STRETCH = 2;

    NvsTimeline timeline;
    private int fillMode = FILLMODE_PRESERVEASPECTCROP;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setBackgroundColor(float r, float g, float b) {
        setBackgroundColor(Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }

    public void clearVideoFrame() {
        invalidate();
    }

    private float pictureWidth() {
        return timeline != null ? timeline.getVideoRes().imageWidth : getWidth();
    }

    private float pictureHeight() {
        return timeline != null ? timeline.getVideoRes().imageHeight : getHeight();
    }

    /** View pixels per picture pixel, across and down. */
    private float[] scales() {
        float pw = pictureWidth(), ph = pictureHeight();
        if (pw <= 0 || ph <= 0) {
            return new float[]{1, 1};
        }
        float sx = getWidth() / pw, sy = getHeight() / ph;
        if (fillMode == FILLMODE_PRESERVEASPECTFIT) {
            sx = sy = Math.min(sx, sy);
        } else if (fillMode == FILLMODE_PRESERVEASPECTCROP) {
            sx = sy = Math.max(sx, sy);
        }
        return new float[]{sx, sy};
    }

    /** Canonical: picture pixels from the picture's centre, y up. */
    public PointF mapCanonicalToView(PointF p) {
        float[] s = scales();
        return new PointF(getWidth() / 2f + p.x * s[0], getHeight() / 2f - p.y * s[1]);
    }

    public PointF mapViewToCanonical(PointF p) {
        float[] s = scales();
        return new PointF((p.x - getWidth() / 2f) / s[0], (getHeight() / 2f - p.y) / s[1]);
    }

    /** Normalized: -1..1 across the picture, y up. */
    public PointF mapNormalizedToView(PointF p) {
        return mapCanonicalToView(new PointF(p.x * pictureWidth() / 2f, p.y * pictureHeight() / 2f));
    }

    public PointF mapViewToNormalized(PointF p) {
        PointF c = mapViewToCanonical(p);
        float hw = pictureWidth() / 2f, hh = pictureHeight() / 2f;
        return new PointF(hw > 0 ? c.x / hw : 0, hh > 0 ? c.y / hh : 0);
    }
}
