package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a strip as long as
 * its sequences at the given pixels per microsecond, scrollable, mapping between x and timeline
 * time. It draws no thumbnails.
 */
public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {

    /** One file's span on the strip. */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long inPoint;
        public long outPoint;
        public long trimIn;
        public long trimOut;
        public boolean stillImageHint;
    }

    private final View content;
    private ArrayList<ThumbnailSequenceDesc> descs = new ArrayList<>();
    private double pixelPerMicrosecond = 1080 / 15000000.0;
    private boolean scrollEnabled = true;
    private int fillMode;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new View(context);
        addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> array) {
        descs = array == null ? new ArrayList<>() : array;
        updateContent();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        if (pixelPerMicrosecond > 0) {
            this.pixelPerMicrosecond = pixelPerMicrosecond;
            updateContent();
        }
    }

    private void updateContent() {
        long end = 0;
        for (ThumbnailSequenceDesc d : descs) {
            end = Math.max(end, d.outPoint);
        }
        content.getLayoutParams().width = (int) Math.round(end * pixelPerMicrosecond);
        content.requestLayout();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setThumbnailImageFillMode(int mode) {
        fillMode = mode;
    }

    public int mapXFromTimelinePos(long timelinePos) {
        // A place past the int range (an element without a length limit, Long.MAX_VALUE) is the largest x, not a wrapped one.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(timelinePos * pixelPerMicrosecond)) - getScrollX();
    }

    public long mapTimelinePosFromX(int x) {
        return Math.round((x + getScrollX()) / pixelPerMicrosecond);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
