/*
 * Stores a 2D affine transform as six floats. As toMatrix copies them into an Android Matrix, a
 * point maps as x' = scaleX*x + skewX*y + translateX and y' = skewY*x + scaleY*y + translateY,
 * with the perspective row fixed at 0, 0, 1. preConcat and concat compose transforms in place.
 * setRotation builds a rotate-and-scale about a centre from reset and translate.
 */
package com.syriRa.VCore.activity.sxve.geometry;

import android.graphics.Matrix;
import android.graphics.PointF;

public class AffineMatrix {
    // a^t = [ a b ] [c d]
    public float scaleX = 0.0f;
    public float skewY = 0.0f;
    public float skewX = 0.0f;
    public float scaleY = 0.0f;

    // t = [x y]
    public float translateX = 0.0f;
    public float translateY = 0.0f;

    public AffineMatrix() {
        this(true);
    }

    /**
     * Passing false leaves all six values at zero rather than identity.
     */
    public AffineMatrix(boolean identify) {
        if (identify) {
            scaleY = 1.0f;
            scaleX = 1.0f;
        }
    }

    public AffineMatrix(AffineMatrix matrix) {
        scaleX = matrix.scaleX;
        skewY = matrix.skewY;
        skewX = matrix.skewX;
        scaleY = matrix.scaleY;
        translateX = matrix.translateX;
        translateY = matrix.translateY;
    }

    public Matrix toMatrix() {
        float[] values = new float[9];
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSKEW_X] = skewX;
        values[Matrix.MTRANS_X] = translateX;
        values[Matrix.MSKEW_Y] = skewY;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_Y] = translateY;
        values[Matrix.MPERSP_0] = 0.0f;
        values[Matrix.MPERSP_1] = 0.0f;
        values[Matrix.MPERSP_2] = 1.0f;
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /**
     * Afterwards this maps a point through the old this first and then through matrix. Every old
     * value is read into locals before any field is written, so matrix may be this itself.
     */
    public void preConcat(AffineMatrix matrix) {
        float otherScaleX = matrix.scaleX;
        float otherSkewY = matrix.skewY;
        float otherSkewX = matrix.skewX;
        float otherScaleY = matrix.scaleY;
        float otherTranslateX = matrix.translateX;
        float otherTranslateY = matrix.translateY;

        float leftScaleX = scaleX;
        float leftSkewY = skewY;
        float leftSkewX = skewX;
        float leftScaleY = scaleY;
        float leftTranslateX = translateX;
        float leftTranslateY = translateY;

        float newTranslateX = leftTranslateX * otherScaleX + leftTranslateY * otherSkewX + otherTranslateX;
        float newTranslateY = leftTranslateX * otherSkewY + leftTranslateY * otherScaleY + otherTranslateY;

        scaleX = leftScaleX * otherScaleX + leftSkewY * otherSkewX;
        skewY = leftScaleX * otherSkewY + leftSkewY * otherScaleY;
        skewX = leftSkewX * otherScaleX + leftScaleY * otherSkewX;
        scaleY = leftSkewX * otherSkewY + leftScaleY * otherScaleY;

        translateX = newTranslateX;
        translateY = newTranslateY;
    }

    /**
     * The reverse order of preConcat: the result applies other first, then this. It is computed on
     * a copy, so other is unchanged.
     */
    public void concat(AffineMatrix other) {
        AffineMatrix right = new AffineMatrix(other);
        right.preConcat(this);

        scaleX = right.scaleX;
        skewY = right.skewY;
        skewX = right.skewX;
        scaleY = right.scaleY;
        translateX = right.translateX;
        translateY = right.translateY;
    }

    /**
     * Sets a transform that scales by s, rotates by theta radians and sends centre c to t. For
     * example, theta 0, s (1,1), c (5,5) and t (10,10) give translate (5,5), so (5,5) maps to
     * (10,10).
     */
    public void setRotation(PointF c,PointF t,PointF s, float theta) {
        reset();

        float cosTheta = (float) Math.cos(theta);
        float sinTheta = (float) Math.sin(theta);

        scaleX = cosTheta * s.x;
        skewY = sinTheta * s.x;
        skewX = -sinTheta * s.y;
        scaleY = cosTheta * s.y;

        translateX = t.x;
        translateY = t.y;

        float x = -c.x;
        float y = -c.y;
        // Because translate applies its shift first, points are moved so c sits at the origin
        // before scaling and rotation.
        translate(x, y);
    }

    public void reset() {
        scaleX = 1.0f;
        scaleY = 1.0f;
        skewY = 0.0f;
        skewX = 0.0f;
        translateX = 0.0f;
        translateY = 0.0f;
    }

    public void setTranslation(float x, float y) {
        scaleY = 1.0f;
        scaleX = 1.0f;
        skewX = 0.0f;
        skewY = 0.0f;
        translateX = x;
        translateY = y;
    }

    public void translate(float x, float y) {
        AffineMatrix translation = new AffineMatrix();
        translation.setTranslation(x, y);
        concat(translation);
    }

}
