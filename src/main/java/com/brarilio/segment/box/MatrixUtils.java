/*
 * Static helpers that pass a float matrix array, always at offset 0, to LayerShader routines. Only
 * scaleMatrix runs under a class-wide lock, so concurrent scale calls are serialised while the
 * other helpers are not.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;

public final class MatrixUtils {
    private static final Object lock = new Object();

    public static void resetMatrix(float[] matrix) {
        LayerShader.mtx10(matrix, 0);
    }

    public static void translateMatrix(float[] matrix, float x, float y) {
        LayerShader.mtx11(matrix, 0, x, y, 0.0F);
    }

    public static void multiplyMatrices(float[] out, float[] lhs, float[] rhs) {
        LayerShader.mtx23(out, 0, lhs, 0, rhs, 0);
    }

    public static void scaleMatrix(float[] matrix, float scaleX, float scaleY) {
        synchronized (lock) {
            // Zeros go into the two middle arguments, with scaleX first and scaleY last.
            LayerShader.mtx12(matrix, 0, scaleX, 0.0F, 0.0F, scaleY);
        }
    }

    public static void scaleAndTranslate(float[] matrix, float scale, float translate) {
        // A fixed 1.0 is passed as the final argument.
        LayerShader.mtx13(matrix, 0, scale, translate, 1.0F);
    }
}
