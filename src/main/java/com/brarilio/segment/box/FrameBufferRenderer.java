/*
 * Renders YUV frames offscreen into one RGBA texture. The constructor rounds the target size
 * through ThreadUtils2.alignTo16, creates a YuvTextureDrawer at the frame size and builds a
 * framebuffer with one attached texture. feedFrame hands a byte frame to the drawer. drawFrame
 * binds the framebuffer, clears it to transparent black and draws the drawer into it. getTextureId
 * returns the texture holding the result, and release deletes the framebuffer, the texture and the
 * drawer.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

/**
 * 帧缓冲渲染
 */
public final class FrameBufferRenderer {
    private YuvTextureDrawer yuvDrawer = null;
    private int width;
    private int height;
    private int[] frameBufferIds;
    private int[] textureIds;

    public FrameBufferRenderer(int width, int height, int frameWidth, int frameHeight) {
        // The texture uses the rounded size while the drawer keeps frameWidth by frameHeight.
        this.width = ThreadUtils2.alignTo16(width);
        this.height = ThreadUtils2.alignTo16(height);
        yuvDrawer = new YuvTextureDrawer(frameWidth, frameHeight);
        setupFrameBuffer(this.width, this.height);
    }

    private void setupFrameBuffer(int width, int height) {
        // Any previous framebuffer and texture are deleted first, so running setup again does not
        // leave the old GL objects behind.
        if (frameBufferIds != null) {
            GLES20.glDeleteFramebuffers(1, frameBufferIds, 0);//删除指定的帧缓冲对象
            frameBufferIds = null;
        }
        if (textureIds != null) {
            GlCompat.deleteTextures(1, textureIds);
            textureIds = null;
        }

        frameBufferIds = new int[1];
        textureIds = new int[1];
        GlCompat.genFramebuffers(frameBufferIds, 0);// 创建帧缓冲区对象
        GlCompat.genTextures(1, textureIds, 0);//创建纹理对象
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, textureIds[0]);//设置为当前纹理对象
        GlCompat.texImage2D(GLES20.GL_RGBA, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);//分配纹理存储

        // Clamp-to-edge and linear filters with no mipmaps; a minifying filter that needs mipmaps
        // would leave the texture incomplete.
        GlCompat.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GlCompat.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlCompat.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GlCompat.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);//设置纹理参数
        //绑定帧缓冲
        GlCompat.enableAttrib(frameBufferIds[0]);
        //将纹理附加到帧缓冲
        GlCompat.enableDepthTest(textureIds[0]);

        // When the status is not complete, the error is only logged; the ids stay allocated and
        // drawFrame still binds them.
        int status = GlCompat.genProgram();//检查帧缓冲对象是否完整
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            int error = GlCompat.createTexture();
            TLAPILog.e(": Failed to set up render buffer with status " + status + " and error "
                    + error);
        }

        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, 0);//将当前纹理解绑
        GlCompat.enableAttrib(0);//解绑帧缓冲
    }

    public final void feedFrame(byte[] designs, int angle, boolean isMirror) {
        if (yuvDrawer != null) {
            yuvDrawer.updateFrame(designs, angle, isMirror);
        }
    }

    /**
     * Returns false once the drawer has been released, and true after a draw into the framebuffer.
     */
    public final boolean drawFrame() {
        if (yuvDrawer != null) {
            GlCompat.enableAttrib(frameBufferIds[0]);
            // The target size passed here is the rounded width and height, not the frame size.
            LayerShader.gxo2(width, height);
            GlCompat.clearColor(0.0f, 0.0f, 0.0f, 0.0f);//设置清除颜色
            GlCompat.clearBuffers(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);//清除缓冲
            yuvDrawer.draw();
            // Passes 0, as setup does when it finishes, so later drawing does not go into this
            // framebuffer.
            GlCompat.enableAttrib(0);
            return true;
        }
        return false;
    }

    /**
     * Valid only before release, which sets textureIds to null.
     */
    public final int getTextureId() {
        return textureIds[0];
    }

    public final void release() {
        if (frameBufferIds != null) {
            GLES20.glDeleteFramebuffers(1, frameBufferIds, 0);
            frameBufferIds = null;
        }
        if (textureIds != null) {
            GlCompat.deleteTextures(1, textureIds);
            textureIds = null;
        }
        if (yuvDrawer != null) {
            yuvDrawer.release();
            yuvDrawer = null;
        }
    }
}
