/*
 * Wraps a GL framebuffer whose colour attachment is an RGBA texture of fixed size. The GL objects
 * are made on the first bind, on the thread that owns the context. After drawing, unbind returns
 * to the default framebuffer and getTextureId gives the result for sampling.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

/** An offscreen RGBA texture of a fixed size that drawing can be pointed at. */
public class FrameBufferObject {
    protected final int width;
    protected final int height;
    /**
     * -1 means the GL objects do not exist yet; bind creates them and release returns to this
     * state.
     */
    private int framebufferId = -1;
    private int textureId = -1;

    public FrameBufferObject(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Null data only allocates width by height storage; its contents are undefined until
        // drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // This leaves the framebuffer bound, and bind binds it again right after.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Draws go to this texture from now on, over its whole size. */
    public void bind() {
        if (framebufferId == -1) {
            create();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // The viewport is not part of the framebuffer, so it is set on each bind; without it
        // drawing would keep the previous target's size.
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Returns -1 until the first bind creates the texture.
     */
    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Ids are reset even when nothing was made, so a later bind builds a new texture of the same
     * size.
     */
    public void release() {
        if (framebufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        framebufferId = -1;
        textureId = -1;
    }
}
