/*
 * Rotation and scaling helpers that change Android Point and RectF objects in place, with angles
 * in degrees.
 */
package com.brareto.changeface.utils;

import android.graphics.Point;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class GeometryUtils {

    /**
     * Rotates about (centerX, centerY); in screen coordinates, where y grows downward, a positive
     * angle turns clockwise. Example: (10, 0) about (0, 0) by 90 gives about (0, 10). The results
     * are truncated toward zero into ints.
     */
    public static void rotatePoint(@NonNull final Point p, final float centerX,
            final float centerY, final float rotate) {
        final float sin = ((float) Math.sin(Math.toRadians(rotate)));
        final float cos = ((float) Math.cos(Math.toRadians(rotate)));

        final float newX = (p.x - centerX) * cos + centerX - (p.y - centerY) * sin;
        final float newY = centerY + (p.y - centerY) * cos + (p.x - centerX) * sin;
        p.set(((int) newX), ((int) newY));
    }

    /**
     * Only the rectangle's center is rotated about the pivot, and the rect is moved there; its
     * width, height and axis alignment stay as they were.
     */
    public static void rotateRect(@NonNull final RectF rect, final float centerX,
            final float centerY, final float rotate) {
        final float h_centerX = rect.centerX();
        final float h_centerY = rect.centerY();

        final float sin = ((float) Math.sin(Math.toRadians(rotate)));
        final float cos = ((float) Math.cos(Math.toRadians(rotate)));
        final float newHX = centerX + (h_centerX - centerX) * cos - (h_centerY - centerY) * sin;
        final float newHY = centerY + (h_centerY - centerY) * cos + (h_centerX - centerX) * sin;

        rect.offset(newHX - h_centerX, newHY - h_centerY);
    }

    /**
     * Scales about the rect's own center. Example: width 100 with scale 1.5 gives dWidth 25, so
     * left moves out by 25 and right by 25, for a width of 150.
     */
    public static void scaleRect(@NonNull final RectF rect, final float scale) {
        final float width = rect.width();
        final float height = rect.height();

        final float newWidth = width * scale;
        final float newHeight = height * scale;
        final float dWidth = (newWidth - width) / 2;
        final float dHeight = (newHeight - height) / 2;

        rect.left -= dWidth;
        rect.top -= dHeight;
        rect.right += dWidth;
        rect.bottom += dHeight;
    }
}
