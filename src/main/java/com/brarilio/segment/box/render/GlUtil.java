package com.brarilio.segment.box.render;

import android.opengl.GLES20;

import com.brarilio.segment.box.TLAPILog;

import java.nio.FloatBuffer;

/** GL helpers of the renderer package. */
public final class GlUtil {
    public static final float[] IDENTITY = com.brarilio.segment.box.GlUtil.IDENTITY;

    private GlUtil() {
    }

    /** Logs any pending GL error with the operation's name; true when there was none. */
    public static boolean checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            TLAPILog.e(op + ": glError 0x" + Integer.toHexString(error));
            return false;
        }
        return true;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return com.brarilio.segment.box.GlUtil.createProgram(vertexSource, fragmentSource);
    }

    public static FloatBuffer toFloatBuffer(float[] values) {
        return com.brarilio.segment.box.GlUtil.toFloatBuffer(values);
    }
}
