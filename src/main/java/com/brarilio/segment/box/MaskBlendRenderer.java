package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.TLFilter.LanSongMaskBlendFilter;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Blends a mask animation frame over an input texture on the GPU and returns the result as another
 * texture. drawMask builds the shader program and attribute locations on first use, recreates its
 * offscreen framebuffer, texture and renderbuffer whenever the output size changes, loads the mask
 * file for the frame into a byte buffer for the blend filter, and draws a four-vertex quad into
 * the offscreen target. Without a mask animation, or with the filter disabled, the input texture
 * comes back unchanged. destroy frees the GL objects and drops the mask's cache reference.
 */
public final class MaskBlendRenderer {
    /**
     * Full-screen quad in clip space, drawn as a four-vertex triangle strip.
     */
    private static final float[] VERTEX_COORDS = new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * One texture coordinate per vertex, mapping the whole texture onto the quad.
     */
    private static final float[] TEXTURE_COORDS = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private static final FloatBuffer VERTEX_BUFFER = GlUtil.toFloatBuffer(VERTEX_COORDS);
    private static final FloatBuffer TEXTURE_BUFFER = GlUtil.toFloatBuffer(TEXTURE_COORDS);

    /**
     * Each of these three arrays holds one GL name and is null while nothing is allocated.
     */
    private int[] framebufferIds;
    private int[] textureIds;
    private int[] renderbufferIds;
    /**
     * -1 marks a program not yet built; destroy resets it to this value.
     */
    private int programId = -1;
    /**
     * Last output size, zero at first, so the first call with a nonzero size allocates the
     * offscreen targets.
     */
    private int width;
    private int height;
    private LanSongMaskBlendFilter blendFilter = new LanSongMaskBlendFilter();
    /**
     * Sized once from the first mask's width × height × 4 bytes and reused for later frames.
     */
    private ByteBuffer maskBytes = null;
    private MaskAnimation maskAnimation;
    private FloatBuffer texCoordBuffer = TEXTURE_BUFFER;
    private FloatBuffer vertexBuffer = VERTEX_BUFFER;
    private int coordSize = 2;
    /**
     * Two floats of 4 bytes each give an 8-byte stride.
     */
    private int vertexStride = coordSize * 4;
    private int vertexCount = VERTEX_COORDS.length / coordSize;
    /**
     * The array length 8 is used as a byte stride, which matches two 4-byte floats per coordinate.
     */
    private int texStride = TEXTURE_COORDS.length;
    private int vtxAttr;
    private int texAttr;

    public MaskBlendRenderer() { }

    /**
     * Each deletion is skipped when its array is null, so repeated calls do no further work.
     */
    private void releaseFramebuffers() {
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }
        if (textureIds != null) {
            GlCompat.deleteTextures(1, textureIds);
            textureIds = null;
        }
        if (renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
            renderbufferIds = null;
        }
    }

    public int getFrameCount() {
        if (maskAnimation != null) return maskAnimation.getFrameCount();
        // Without a mask animation the count defaults to 20.
        return 20;
    }

    protected int drawMask(int textureId, int width, int height, int frame) {
        if (blendFilter != null && blendFilter.disableFilter) { return textureId; }
        // If the filter was already initialised, its program is reused instead of building
        // another.
        if (programId == -1 && !blendFilter.disableFilter) {
            if (!blendFilter.isInited()) {
                programId = LayerShader.vxo1();
                blendFilter.init(programId);
                // Passes the previous size, zero on the first call; the current size is passed
                // again before every draw further down.
                blendFilter.onOutputSizeChanged(this.width, this.height);
            }
            else programId = blendFilter.getProgramId();
            vtxAttr = GlCompat.getAttribLocation(programId, "position");
            texAttr = GlCompat.getAttribLocation(programId, "inputTextureCoordinate");
        }
        // Create framebuffer and texture when dimensions change
        if ((this.height != height) || (this.width != width)) {
            this.width = width;
            this.height = height;
            releaseFramebuffers();
            int textureWidth = this.width;
            int textureHeight = this.height;
            if (framebufferIds != null) {
                GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
                framebufferIds = null;
            }
            if (textureIds != null) {
                GlCompat.deleteTextures(1, textureIds);
                textureIds = null;
            }
            if (renderbufferIds != null) {
                GLES20.glDeleteRenderbuffers(1, renderbufferIds, 0);
                renderbufferIds = null;
            }
            framebufferIds = new int[1];
            textureIds = new int[1];
            renderbufferIds = new int[1];
            // Generate the framebuffer, renderbuffer and texture
            GlCompat.genFramebuffers(framebufferIds, 0);
            GlCompat.genRenderbuffers(renderbufferIds);
            GlCompat.genTextures(1, textureIds, 0);
            // Bind and set attributes
            GlCompat.enableAttrib(framebufferIds[0]);
            GlCompat.bindFramebuffer(33984);
            GlCompat.setViewport(GLES20.GL_TEXTURE_2D, textureIds[0]);
            // Allocates RGBA storage of the new size; with null data its content is undefined
            // until drawn.
            GlCompat.texImage2D(GLES20.GL_RGBA, textureWidth, textureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            LayerShader.gio1(textureWidth, textureHeight, textureIds[0], renderbufferIds[0]);
        }
        // Without a mask animation nothing is drawn and the input texture is returned.
        if (maskAnimation != null) {
            String mask = maskAnimation.getMask(frame);
            if (mask != null) {
                // e.g. a 720×1280 mask needs 3,686,400 bytes.
                if (maskBytes == null) { maskBytes = ByteBuffer.allocate(maskAnimation.getWidth() * maskAnimation.getHeight() * 4); }
                int code = ThreadUtils2.loadBytesNative(mask, maskBytes.array(), 0);
                // Only a positive result uploads the bytes; otherwise the filter keeps whatever
                // mask it held before.
                if (code > 0) { blendFilter.setBitmapBufferOnGPU(maskBytes, maskAnimation.getWidth(), maskAnimation.getHeight()); }
            }
            LayerShader.gio2(framebufferIds[0]);
            LayerShader.gxo2(this.width, this.height);
            FloatBuffer vb = VERTEX_BUFFER;
            int count = vertexCount;
            int dataSize = coordSize;
            int stride = vertexStride;
            FloatBuffer texBuf = texCoordBuffer;
            int texStr = texStride;
            GlCompat.useProgram(programId);
            if (blendFilter != null) { blendFilter.runLayerdingOnDrawTasks(); }
            GlCompat.bindFramebuffer(33984);
            GlCompat.setViewport(GLES20.GL_TEXTURE_2D, textureId);
            GlCompat.unbindFramebuffer(vtxAttr);
            GLES20.glVertexAttribPointer(vtxAttr, dataSize, GLES20.GL_FLOAT, false, stride, vb);
            GlCompat.unbindFramebuffer(texAttr);
            GLES20.glVertexAttribPointer(texAttr, 2, GLES20.GL_FLOAT, false, texStr, texBuf);
            if (blendFilter != null) {
                // The current size is set before each draw, since it may differ from the size used
                // at initialisation.
                blendFilter.onOutputSizeChanged(this.width, this.height);
                blendFilter.onDrawArraysPre();
            }
            LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, count);
            if (blendFilter != null) { blendFilter.onDrawArraysAfter(); }
            GlCompat.deleteTexture(vtxAttr);
            GlCompat.deleteTexture(texAttr);
            GlCompat.setViewport(GLES20.GL_TEXTURE_2D, 0);
            GlCompat.useProgram(0);
            LayerShader.gio3();
            // The caller gets the offscreen texture, not the input one.
            textureId = textureIds[0];
        }
        return textureId;
    }

    /**
     * destroy later unregisters whatever object was set here from MaskAnimationCache.
     */
    protected void setMaskAnimation(MaskAnimation mask) {
        maskAnimation = mask;
    }

    protected void destroy() {
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
            programId = -1;
        }
        releaseFramebuffers();
        // Drops one cache reference; the mask files are deleted only when it was the last one.
        MaskAnimationCache.getInstance().unregister(maskAnimation);
        if (blendFilter != null) { blendFilter.onDestroy(); }
        blendFilter = null;
    }
}
