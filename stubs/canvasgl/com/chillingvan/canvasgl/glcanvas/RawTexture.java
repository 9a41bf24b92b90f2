package com.chillingvan.canvasgl.glcanvas;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Stand-in for CanvasGL's RawTexture: a texture made on the GL thread, an external (OES) one fed
 * by a SurfaceTexture or a plain 2D one, with the size of the view it is drawn in.
 */
public class RawTexture extends BasicTexture {
    private final boolean mIsOES;

    public RawTexture(int width, int height, boolean isOES) {
        mIsOES = isOES;
        setSize(width, height);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mId = ids[0];
        GLES20.glBindTexture(getTarget(), mId);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(getTarget(), GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public int getTarget() {
        return mIsOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    public void recycle() {
        GLES20.glDeleteTextures(1, new int[]{mId}, 0);
        mId = 0;
    }
}
