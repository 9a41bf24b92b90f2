package com.hzy.face.morpher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the face-morpher library's native morph engine. It splits the points into
 * triangles around their centre and morphs by a cross-dissolve of the two pictures (no warp).
 */
public class MorpherApi {

    /**
     * Triangle corner indices (three per triangle) over the points, a fan around their centre in
     * angle order; empty for fewer than three points.
     */
    public static int[] a(int width, int height, PointF[] points) {
        if (points == null || points.length < 3) {
            return new int[0];
        }
        float cx = 0, cy = 0;
        for (PointF p : points) {
            cx += p.x;
            cy += p.y;
        }
        final float mx = cx / points.length, my = cy / points.length;
        Integer[] order = new Integer[points.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingDouble(i -> Math.atan2(points[i].y - my, points[i].x - mx)));
        int[] indices = new int[(order.length - 2) * 3];
        for (int i = 1; i < order.length - 1; i++) {
            indices[(i - 1) * 3] = order[0];
            indices[(i - 1) * 3 + 1] = order[i];
            indices[(i - 1) * 3 + 2] = order[i + 1];
        }
        return indices;
    }

    /**
     * Draws the picture between src and dst at alpha (0 = src, 1 = dst) into target, each picture
     * stretched over the whole target.
     */
    public static void b(Bitmap src, Bitmap dst, Bitmap target, PointF[] srcPoints, PointF[] dstPoints,
                         int[] indices, float alpha) {
        float a = Math.max(0f, Math.min(1f, alpha));
        Canvas canvas = new Canvas(target);
        Rect whole = new Rect(0, 0, target.getWidth(), target.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, null, whole, paint);
        paint.setAlpha(Math.round(a * 255));
        canvas.drawBitmap(dst, null, whole, paint);
    }
}
