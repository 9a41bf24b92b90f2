/*
 * Builds a mirror-and-rotate transform from a ±1000 square into a given rectangle, and uses its
 * inverse to map rectangles back into that square's space.
 */
package com.brarilio.segment.box;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class MatrixTransform {

    /** Unit coordinate for mapping. */
    private final static RectF UNIT_RECT = new RectF(-1000, -1000, 1000, 1000);

    /** Transform matrix. */
    private final Matrix transform;

    /** Inverse matrix of above. */
    private final Matrix inverse;

    /**
     * A target with zero width or height is rejected. Mirror and rotation apply first, then the
     * rect mapping. For example, with target (0,0,1000,1000), no mirror and 0 degrees, (0,0) maps
     * to (500,500).
     */
    public MatrixTransform(boolean mirror, int degree, RectF size) {
        if (size.width() == 0 || size.height() == 0){
            throw new IllegalArgumentException("TF");
        }
        Matrix matrix = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(degree);

        Matrix matrix2 = new Matrix();
        matrix2.setRectToRect(UNIT_RECT, size, Matrix.ScaleToFit.FILL);

        matrix.setConcat(matrix2, matrix);
        transform = matrix;
        Matrix matrix3 = new Matrix();
        transform.invert(matrix3);
        inverse = matrix3;
    }

    /**
     * With that example, the rect (500,500)-(1000,1000) maps back to (0,0)-(1000,1000).
     */
    public final RectF mapRect(RectF rectF) {
        RectF dst = new RectF();
        inverse.mapRect(dst, rectF);
        return dst;
    }
}
