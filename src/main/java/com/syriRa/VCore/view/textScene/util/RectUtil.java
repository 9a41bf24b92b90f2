package com.syriRa.VCore.view.textScene.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Geometry of the text scene's boxes: turning points and boxes about a centre, scaling a box about
 * its own centre, and stacking a line's box under a block.
 */
public class RectUtil {

    /**
     * Turns the point by angle degrees about (cx, cy), in place, truncated to pixels.
     */
    public static void rotatePoint(Point point, float cx, float cy, float angle) {
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = point.x - cx;
        float dy = point.y - cy;
        point.set((int) (cx + dx * cos - dy * sin), (int) (cy + dx * sin + dy * cos));
    }

    /**
     * Moves the box so that its centre turns by angle degrees about (cx, cy); its size stays.
     */
    public static void rotateRect(RectF rect, float cx, float cy, float angle) {
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = rect.centerX() - cx;
        float dy = rect.centerY() - cy;
        float newX = (float) (cx + dx * cos - dy * sin);
        float newY = (float) (cy + dx * sin + dy * cos);
        rect.offset(newX - rect.centerX(), newY - rect.centerY());
    }

    public static void scaleRect(RectF rect, float scale) {
        float halfW = rect.width() * scale / 2;
        float halfH = rect.height() * scale / 2;
        float cx = rect.centerX();
        float cy = rect.centerY();
        rect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
    }

    /**
     * A new box, the given one scaled about its centre; the given one stays as it is.
     */
    public static Rect scaleRect(Rect rect, float scale) {
        RectF rectF = new RectF(rect);
        scaleRect(rectF, scale);
        Rect scaled = new Rect();
        rectF.round(scaled);
        return scaled;
    }

    /**
     * Adds a line's box under the block: the block grows by the padding and the line's height (at
     * least minHeight) and widens to the line when the line is wider.
     */
    public static void rectAddV(Rect block, Rect line, int padding, int minHeight) {
        int right = Math.max(block.right, block.left + line.width());
        int bottom = block.bottom + padding + Math.max(line.height(), minHeight);
        block.set(block.left, block.top, right, bottom);
    }
}
