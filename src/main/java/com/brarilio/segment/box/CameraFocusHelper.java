/*
 * Turns a touch point in view coordinates into one-entry area lists for the camera's focus and
 * metering settings. Each request centres a square on the point and sizes it as a fraction of the
 * view's shorter side. The square is then slid so it stays inside focusBounds and converted
 * through the MatrixTransform built from the mirror flag and sensor orientation. The constructor
 * needs a positive width and height, because areaMapper is only built then.
 */
package com.brarilio.segment.box;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public final class CameraFocusHelper{
    /**
     * Created lazily and reused: each call overwrites the rect of its single Camera.Area (weight
     * 1), so a list returned earlier changes as well.
     */
    private List<Camera.Area> focusAreas;
    private List<Camera.Area> meteringAreas;
    private boolean mirrored;
    private int sensorOrientation;
    private int viewHeight;
    private int viewWidth;
    private MatrixTransform areaMapper;
    private final Rect focusBounds = new Rect(0, 0, 0, 0);

    public List<Camera.Area> getFocusAreas(int x, int y) {
        if (this.focusAreas == null) {
            this.focusAreas = new ArrayList();
            this.focusAreas.add(new Camera.Area(new Rect(), 1));
        }
        // The side is 20% of the shorter bound: a 1080x1920 view gives 216 pixels.
        this.focusAreas.get(0).rect = buildFocusRect(x, y, (int) (((float) Math.min(this.focusBounds.width(), this.focusBounds.height())) * 0.2f));
        return this.focusAreas;
    }

    public List<Camera.Area> getMeteringAreas(int x, int y) {
        if (this.meteringAreas == null) {
            this.meteringAreas = new ArrayList();
            this.meteringAreas.add(new Camera.Area(new Rect(), 1));
        }
        // Metering uses a larger 30% square, 324 pixels for the same 1080x1920 view.
        this.meteringAreas.get(0).rect = buildFocusRect(x, y, (int) (((float) Math.min(this.focusBounds.width(), this.focusBounds.height())) * 0.3f));
        return this.meteringAreas;
    }

    /**
     * Clamps the top-left corner so the whole square fits. With size 216 and a tap at x=50, left
     * is 50-108=-58, which is clamped to 0, so right becomes 216.
     */
    private Rect buildFocusRect(int x, int y, int size) {
        int halfSize = size / 2;
        int top = clampCoord(y - halfSize, this.focusBounds.top, this.focusBounds.bottom - size);
        RectF rectF = new RectF((float) clampCoord(x - halfSize, this.focusBounds.left, this.focusBounds.right - size), (float) top, (float) (size + clampCoord(x - halfSize, this.focusBounds.left, this.focusBounds.right - size)), (float) (size + top));
        return toRect(this.areaMapper.mapRect(rectF));
    }

    private static int clampCoord(int pos, int min, int max) {
        return pos > max ? max : pos < min ? min : pos;
    }

    /**
     * Rounds each edge to the nearest int, so fractional mapped edges land on whole coordinates.
     */
    private static void fillRect(RectF rectF, Rect dst) {
        dst.left = Math.round(rectF.left);
        dst.top = Math.round(rectF.top);
        dst.right = Math.round(rectF.right);
        dst.bottom = Math.round(rectF.bottom);
    }

    private static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        fillRect(rectF, rect);
        return rect;
    }

    public CameraFocusHelper(int width, int height, boolean mirrored, int sensorOrientation) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.mirrored = mirrored;
        this.sensorOrientation = sensorOrientation;
        Rect newRect = toRect(new RectF(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight));
        if (!this.focusBounds.equals(newRect)) {
            this.focusBounds.set(newRect);
        }
        // areaMapper stays null for a zero-width or zero-height view, so both getters depend on a
        // positive size.
        if (this.focusBounds.width() > 0 && this.focusBounds.height() > 0) {
            this.areaMapper = new MatrixTransform(this.mirrored, this.sensorOrientation, new RectF((float) this.focusBounds.left, (float) this.focusBounds.top, (float) this.focusBounds.right, (float) this.focusBounds.bottom));
        }
    }
}
