/*
 * Draws a SceneManager2 scene scaled to fit the view and centred, and maps each touch back into
 * scene coordinates with the same scale and offsets. fit computes those values on size changes and
 * before every draw, so toScene matches what is on screen. Each touch event feeds three detectors
 * and then a drag tracker. Taps, pinches and turns call the scene's handlers, and ACTION_DOWN
 * selects the item under the finger.
 */
package com.syriRa.VCore.activity.sxve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syriRa.VCore.activity.animation.model.SceneManager2;
import com.syriRa.VCore.activity.sxve.geometry.RotationGestureDetector;
import com.syriRa.VCore.activity.sxve.geometry.Size;

/**
 * Editing view of one scene: draws it fitted and centred, and turns touches into scene
 * coordinates. A tap opens the item under it, a drag moves the selected item, a pinch scales it
 * and a two-finger turn rotates it.
 */
public class TemplateView extends View {
    private SceneManager2 assetGroup;
    private float scale = 1f;
    private float offsetX, offsetY;
    /**
     * Last pointer position in view pixels; moves are turned into deltas against it.
     */
    private float lastX, lastY;

    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationGestureDetector rotationDetector;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (assetGroup != null) {
                    assetGroup.onTouch(toScene(e.getX(), e.getY()));
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (assetGroup != null) {
                    // The pinch focus is converted to scene coordinates so scaling centres on the
                    // fingers.
                    PointF focus = toScene(detector.getFocusX(), detector.getFocusY());
                    assetGroup.onScale(detector.getScaleFactor(), focus.x, focus.y);
                }
                return true;
            }
        });
        rotationDetector = new RotationGestureDetector(detector -> {
            // A zero rotation is skipped. A turn is applied around the view centre in scene
            // coordinates, with a scale factor of 1.
            if (assetGroup != null && detector.getRotation() != 0f) {
                PointF focus = toScene(getWidth() / 2f, getHeight() / 2f);
                assetGroup.onRotateScale(detector.getRotation(), focus.x, focus.y, 1f);
            }
            return true;
        });
    }

    public void setAssetGroup(SceneManager2 assetGroup) {
        this.assetGroup = assetGroup;
        assetGroup.setFrontView(this);
        requestLayout();
        invalidate();
    }

    private PointF toScene(float x, float y) {
        // Inverse of the draw transform: with scale 0.5 and offsetX 40, view x 140 maps to scene x
        // (140-40)/0.5 = 200.
        return new PointF((x - offsetX) / scale, (y - offsetY) / scale);
    }

    private void fit() {
        Size size = assetGroup == null ? null : assetGroup.getSize();
        // Leaves scale and offsets unchanged when the scene has no positive size or the view is
        // not laid out yet, so the last values stay in use.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 scene in a 540x800 view gives min(0.5, 0.4167) = 0.4167. The scene
        // then draws 450 wide, so offsetX = 45 and offsetY = 0.
        scale = Math.min(getWidth() / (float) size.getWidth(), getHeight() / (float) size.getHeight());
        offsetX = (getWidth() - size.getWidth() * scale) / 2f;
        offsetY = (getHeight() - size.getHeight() * scale) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assetGroup == null) {
            return;
        }
        fit();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        assetGroup.drawAll(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (assetGroup == null) {
            return super.onTouchEvent(event);
        }
        tapDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                assetGroup.select(toScene(lastX, lastY));
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Deltas are divided by scale so the item follows the finger in scene units.
                    // Moves with several fingers are left to the scale and rotation detectors.
                    assetGroup.onMove((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // When the first pointer lifts while another stays, tracking moves to index 1 so
                // the next move does not jump; otherwise index 0 is kept. On ACTION_UP only one
                // pointer remains, so 0 is used.
                int keep = event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving.
        return true;
    }
}
