package com.syrira.flowpic.glview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Pictures and the triangle mesh of the flow renderer. */
public class GlImageHelper {
    /** Spacing in pixels of the points that pin a protected area. */
    private static final int MASK_STEP = 40;

    /** The mesh over the flow and pin points: three point indices per triangle. */
    public static class Mesh {
        public final int[] indices;

        Mesh(int[] indices) {
            this.indices = indices;
        }
    }

    /** The picture at path, read at a power-of-two scale so its longer side is at most maxSide. */
    public static Bitmap decodeScaledBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) > (long) maxSide * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /** Points on a grid over the painted (non-transparent) pixels of the protect mask, or null. */
    public static PointF[] findMaskPoints(Bitmap mask) {
        if (mask == null || mask.isRecycled()) {
            return null;
        }
        List<PointF> points = new ArrayList<>();
        for (int y = MASK_STEP / 2; y < mask.getHeight(); y += MASK_STEP) {
            for (int x = MASK_STEP / 2; x < mask.getWidth(); x += MASK_STEP) {
                if (Color.alpha(mask.getPixel(x, y)) != 0) {
                    points.add(new PointF(x, y));
                }
            }
        }
        return points.toArray(new PointF[0]);
    }

    /**
     * The Delaunay triangulation of points (Bowyer-Watson, inside a triangle that holds the
     * width x height area); triangles touching that outer triangle are dropped.
     */
    public static Mesh buildMesh(int width, int height, PointF[] points) {
        int n = points.length;
        float[] xs = new float[n + 3];
        float[] ys = new float[n + 3];
        for (int i = 0; i < n; i++) {
            xs[i] = points[i].x;
            ys[i] = points[i].y;
        }
        float span = 10f * Math.max(Math.max(width, height), 1);
        xs[n] = -span;
        ys[n] = -span;
        xs[n + 1] = span * 2;
        ys[n + 1] = -span;
        xs[n + 2] = width / 2f;
        ys[n + 2] = span * 2;
        List<int[]> triangles = new ArrayList<>();
        triangles.add(new int[]{n, n + 1, n + 2});
        for (int p = 0; p < n; p++) {
            List<int[]> bad = new ArrayList<>();
            for (int[] t : triangles) {
                if (inCircle(xs, ys, t, xs[p], ys[p])) {
                    bad.add(t);
                }
            }
            List<int[]> edges = new ArrayList<>();
            for (int[] t : bad) {
                for (int e = 0; e < 3; e++) {
                    int a = t[e];
                    int b = t[(e + 1) % 3];
                    boolean shared = false;
                    for (int[] other : bad) {
                        if (other != t && hasEdge(other, a, b)) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) {
                        edges.add(new int[]{a, b});
                    }
                }
            }
            triangles.removeAll(bad);
            for (int[] edge : edges) {
                triangles.add(new int[]{edge[0], edge[1], p});
            }
        }
        List<Integer> indices = new ArrayList<>();
        for (int[] t : triangles) {
            if (t[0] < n && t[1] < n && t[2] < n) {
                indices.add(t[0]);
                indices.add(t[1]);
                indices.add(t[2]);
            }
        }
        int[] result = new int[indices.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indices.get(i);
        }
        return new Mesh(result);
    }

    private static boolean hasEdge(int[] t, int a, int b) {
        int found = 0;
        for (int v : t) {
            if (v == a || v == b) {
                found++;
            }
        }
        return found == 2;
    }

    /** Whether (px, py) lies inside the circle through the triangle's corners. */
    private static boolean inCircle(float[] xs, float[] ys, int[] t, float px, float py) {
        double ax = xs[t[0]] - px, ay = ys[t[0]] - py;
        double bx = xs[t[1]] - px, by = ys[t[1]] - py;
        double cx = xs[t[2]] - px, cy = ys[t[2]] - py;
        double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
                - (bx * bx + by * by) * (ax * cy - cx * ay)
                + (cx * cx + cy * cy) * (ax * by - bx * ay);
        double orient = (xs[t[1]] - xs[t[0]]) * (ys[t[2]] - ys[t[0]]) - (ys[t[1]] - ys[t[0]]) * (xs[t[2]] - xs[t[0]]);
        return orient > 0 ? det > 0 : det < 0;
    }
}
