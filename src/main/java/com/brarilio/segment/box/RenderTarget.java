package com.brarilio.segment.box;

import android.opengl.GLES20;

/** An offscreen target that is cleared to its colour when drawing begins, with a settable viewport. */
public class RenderTarget extends FrameBufferObject {
    private final float[] clearColor = {0f, 0f, 0f, 0f};
    private float[] viewport;

    public RenderTarget(int width, int height) {
        super(width, height);
    }

    /** The byte only selects this constructor; the target is the same. */
    public RenderTarget(int width, int height, byte unused) {
        this(width, height);
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    public void setViewport(float x, float y, float width, float height) {
        viewport = new float[]{x, y, width, height};
    }

    @Override
    public void bind() {
        super.bind();
        if (viewport != null) {
            GLES20.glViewport((int) viewport[0], (int) viewport[1], (int) viewport[2], (int) viewport[3]);
        }
    }

    public void begin() {
        bind();
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void recycle() {
        release();
    }

    public void destroy() {
        release();
    }
}
