/*
 * Rotates the whole quad in 3D by multiplying each vertex position by a 4x4 matrix uniform, while
 * the fragment stage passes the colour through. The matrix is kept in Java and uploaded by a
 * queued draw task. onInit re-sends it once the uniform location is known, so a rotation set
 * before initialisation still takes effect.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;
import android.opengl.Matrix;

/** Turns the picture in 3D (degrees about x, y and z) through a matrix on the vertex positions. */
public class LanSongTransformFilter extends TLAPIFilter {
    /**
     * Column-major 4x4 matrix in the layout of android.opengl.Matrix, which glUniformMatrix4fv
     * expects when transpose is false.
     */
    private final float[] transform = new float[16];
    /**
     * Stays -1 until onInit looks it up; while it is -1, setTransform queues nothing.
     */
    private int transformLocation = -1;

    public LanSongTransformFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
                + "uniform mat4 transformMatrix;\nvarying vec2 textureCoordinate;\n"
                + "void main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n}", NO_FILTER_FRAGMENT_SHADER);
        Matrix.setIdentityM(transform, 0);
    }

    @Override
    public void onInit(int program) {
        super.onInit(program);
        transformLocation = GLES20.glGetUniformLocation(program, "transformMatrix");
        setTransform();
    }

    public void setRotate3dSkewly(float degreesX, float degreesY, float degreesZ) {
        Matrix.setIdentityM(transform, 0);
        // rotateM post-multiplies, so the result is Rx * Ry * Rz. A vertex is therefore turned
        // about z first, then y, then x.
        Matrix.rotateM(transform, 0, degreesX, 1f, 0f, 0f);
        Matrix.rotateM(transform, 0, degreesY, 0f, 1f, 0f);
        Matrix.rotateM(transform, 0, degreesZ, 0f, 0f, 1f);
        setTransform();
    }

    public float[] getTransform() {
        // Returns a copy, so editing the result never changes what is drawn; only
        // setRotate3dSkewly does that.
        return transform.clone();
    }

    private void setTransform() {
        // The matrix is snapshotted so that a later rotation cannot alter an upload that is
        // already queued. Each call queues its own upload, and they run in order at the next draw.
        final float[] m = transform.clone();
        final int location = transformLocation;
        if (location != -1) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniformMatrix4fv(location, 1, false, m, 0);
                }
            });
        }
    }
}
