package com.brarilio.segment.box;

import android.opengl.GLES20;

/** The offscreen picture a photo is drawn into, larger than the composition when needed. */
final class PictureRenderTarget extends FrameBufferObject {
    private final int compWidth;
    private final int compHeight;

    PictureRenderTarget(int width, int height, int compWidth, int compHeight) {
        super(width, height);
        this.compWidth = compWidth;
        this.compHeight = compHeight;
    }

    void begin() {
        bind();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    void end() {
        unbind();
        GLES20.glViewport(0, 0, compWidth, compHeight);
    }
}
