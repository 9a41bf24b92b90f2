package com.brarilio.segment.box;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * A textured quad placed in pixel space: its centre position, its size (the scale, in pixels),
 * a rotation in degrees and an optional mirror. updateTransform builds the model matrix that
 * draw multiplies with the projection.
 */
public class Scene {
    private static final FloatBuffer QUAD = GlUtil.toFloatBuffer(new float[]{-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f});
    private static final FloatBuffer TEX = GlUtil.toFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    protected float positionX;
    protected float positionY;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float rotation;
    protected boolean mirrorX;
    protected boolean mirrorY;
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];
    private boolean dirty = true;

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        dirty = true;
    }

    public void setScale(float width, float height) {
        scaleX = width;
        scaleY = height;
        dirty = true;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
        dirty = true;
    }

    public void setMirror(boolean horizontal, boolean vertical) {
        mirrorX = horizontal;
        mirrorY = vertical;
        dirty = true;
    }

    public float getWidth() {
        return scaleX;
    }

    public float getHeight() {
        return scaleY;
    }

    public void updateTransform() {
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, positionX, positionY, 0f);
        if (rotation != 0f) {
            Matrix.rotateM(model, 0, rotation, 0f, 0f, 1f);
        }
        Matrix.scaleM(model, 0, mirrorX ? -scaleX : scaleX, mirrorY ? -scaleY : scaleY, 1f);
        dirty = false;
    }

    /** The projection times the model, for drawing the quad. */
    protected final float[] modelViewProjection(float[] projection) {
        if (dirty) {
            updateTransform();
        }
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        return mvp;
    }

    public void draw(LayerDrawer2 drawer, float[] projection, int textureId) {
        drawer.draw(modelViewProjection(projection), QUAD, 4, GlUtil.IDENTITY, TEX, textureId);
    }
}
