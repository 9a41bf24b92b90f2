/*
 * One flag, touchingLayer, is set by hit-testing the first finger against the layer's rectangle in
 * the view. It enables drag and pinch, blocks the swipe, and decides whether the outline is drawn.
 * Each event goes to the scale detector and then to the gesture detector. Finger distances are
 * converted to composition units by the ratio of composition size to view size.
 */
package com.syrira.green_video.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.brarilio.segment.box.TLAPICamLayer;
import com.brarilio.segment.box.TLAPIRect;
import com.lansosdk.videoeditor.TLAPICamera;

/**
 * Touches over the studio's picture: dragging the camera layer moves it, pinching scales it, and a
 * fast swipe left or right (off the layer) asks for the next or previous background. A line is
 * drawn round the layer while it is touched, unless that is turned off.
 */
public class TLAPILayerTouchView extends View {
    public interface TouchSwitchListener {
        void onPrevious();

        void onNext();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;
    private TLAPICamera camera;
    private TouchSwitchListener switchListener;
    private boolean disableSelectLine;
    private boolean touchingLayer;

    public TLAPILayerTouchView(Context context) {
        this(context, null);
    }

    public TLAPILayerTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.WHITE);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets onTouchEvent return true for it, so this view keeps
                // receiving the rest of the gesture and scroll and fling get reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                TLAPICamLayer layer = layer();
                if (layer != null && touchingLayer) {
                    // dx and dy run from the current scroll point back to the previous one, so
                    // subtracting them moves the layer with the finger. For example, with a
                    // 540-pixel-wide view over a 1080-wide composition, a 10-pixel drag to the
                    // right gives dx -10 and moves the layer 20 units right.
                    layer.setPosition(layer.getPositionX() - dx * compScaleX(), layer.getPositionY() - dy * compScaleY());
                    invalidate();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A swipe that began on the layer counts as a drag and never switches backgrounds.
                // e1 is checked because it can be null.
                if (touchingLayer || switchListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // The move must be more horizontal than vertical and longer than a sixth of the
                // width, for example over 100 pixels on a 600-pixel view. A leftward move goes to
                // the next background.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > getWidth() / 6f) {
                    if (dx < 0) {
                        switchListener.onNext();
                    } else {
                        switchListener.onPrevious();
                    }
                    return true;
                }
                return false;
            }
        });
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                TLAPICamLayer layer = layer();
                if (layer != null && touchingLayer) {
                    float f = detector.getScaleFactor();
                    // The factor is relative to the previous scale event, so multiplying the
                    // current size compounds the change. Returning true makes the next factor
                    // start from the new span.
                    layer.setScaledValue(layer.getLayerWidth() * f, layer.getLayerHeight() * f);
                    invalidate();
                }
                return true;
            }
        });
    }

    private TLAPICamLayer layer() {
        return camera == null ? null : camera.getCameraLayer();
    }

    /** Composition pixels per view pixel across. */
    private float compScaleX() {
        // Falls back to 1 while the view has no size yet or no camera or composition width is
        // known.
        return getWidth() > 0 && camera != null && camera.getCompWidth() > 0 ? (float) camera.getCompWidth() / getWidth() : 1f;
    }

    private float compScaleY() {
        return getHeight() > 0 && camera != null && camera.getCompHeight() > 0 ? (float) camera.getCompHeight() / getHeight() : 1f;
    }

    /** Forgets the camera and any touch in progress. */
    public void reset() {
        camera = null;
        touchingLayer = false;
        invalidate();
    }

    /** The camera whose layer the touches move; selectOnTouch draws the line from the first touch. */
    public void setTouchPlayer(TLAPICamera camera, boolean selectOnTouch) {
        this.camera = camera;
        // Only an existing layer can be marked, and the next first finger down sets the flag again
        // by hit-testing.
        this.touchingLayer = selectOnTouch && layer() != null;
        invalidate();
    }

    public void setDisableSelectLine(boolean disable) {
        this.disableSelectLine = disable;
        invalidate();
    }

    public void setBrareToTouchListener(TouchSwitchListener listener) {
        this.switchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            TLAPICamLayer layer = layer();
            // Only the first finger is hit-tested, so a pinch acts on the layer only when that
            // finger landed on it.
            TLAPIRect rect = layer == null ? null : layer.getCurrentRectInView();
            touchingLayer = rect != null && rect.contains(event.getX(), event.getY());
            invalidate();
        }
        scaling.onTouchEvent(event);
        boolean handled = gestures.onTouchEvent(event);
        // The flag is cleared after the gesture detector has seen the up event, so a fling that
        // ends this touch still knows whether it began on the layer.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchingLayer = false;
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TLAPICamLayer layer = layer();
        if (!disableSelectLine && touchingLayer && layer != null) {
            TLAPIRect r = layer.getCurrentRectInView();
            canvas.drawRect(r.x, r.y, r.x + r.width, r.y + r.height, linePaint);
        }
    }
}
