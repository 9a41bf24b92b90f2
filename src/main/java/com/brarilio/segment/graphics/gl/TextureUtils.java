/*
 * Makes one texture for the external image target (GL_TEXTURE_EXTERNAL_OES), the kind a
 * SurfaceTexture fills with decoded frames. Like any GLES call, it needs a current GL context on
 * the calling thread.
 */
package com.brarilio.segment.graphics.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/** Textures for decoded video frames. */
public final class TextureUtils {
    private TextureUtils() {
    }

    /** A new external (OES) texture for a SurfaceTexture, with linear filtering and edge clamping. */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        // Parameters apply to the bound texture, so it must be bound to the external target before
        // they are set.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinding leaves the external target free, so later texture calls do not change this
        // texture by accident.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textures[0];
    }
}
