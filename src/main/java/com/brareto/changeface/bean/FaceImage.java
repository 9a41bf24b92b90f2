package com.brareto.changeface.bean;

import android.graphics.PointF;

/**
 * A picture with its face landmarks and the triangle indices over them, as FaceDetector2 finds
 * them and MorphTask morphs them.
 */
public class FaceImage {
    public final String path;
    public final PointF[] points;
    public final int[] indices;

    public FaceImage(String path, PointF[] points, int[] indices) {
        this.path = path;
        this.points = points;
        this.indices = indices;
    }
}
