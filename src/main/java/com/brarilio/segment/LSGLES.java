/*
 * A static bridge to native methods, where each public wrapper forwards to one native call. Where
 * a wrapper's name implies a target, attachment or draw mode, it fills that argument with a fixed
 * GLES20 constant. GLES20 is used only for these constant values and is never called directly.
 */
package com.brarilio.segment;

import android.opengl.GLES20;

public class LSGLES {
    public static native int lansoGL9(int status);

    public static native void lansoGL10(int id);

    public static native void lansoGL11(float red, float green, float blue, float alpha);

    public static native void lansoGL12(int id);

    public static native int lansoGL13();

    public static native int lansoGL14(int shaderType);

    public static native void lansoGL15(int id);

    public static native void lansoGL16(int mode, int first, int vertexesCount);

    public static native void lansoGL17(int id);

    public static native void lansoGL18();

    public static native void lansoGL19(int bufferType, int bufferAttachment, int attachedBufferType, int bufferId);

    public static native void lansoGL2(int bufferId);

    public static native void lansoGL20(int bufferType, int bufferAttachment, int attachedTextureType, int id, int offset);

    public static native int lansoGL21();

    public static native void lansoGL22(int texture, int param1, float param2);

    public static native void lansoGL23(int texture, int param1, int param2);

    public static native void lansoGL24(int first, float value);

    public static native void lansoGL25(int first, int value);

    public static native void lansoGL26(int first, int value, int orientation, int value2);

    public static native void lansoGL3(int width, int height);

    public static native void lansoGL4(int first);

    public static native void lansoGL5(int first);

    public static native void lansoGL6(int bufferType, int id);

    public static native void lansoGL7(int bufferType, int id);

    public static native void lansoGL8(int texturesCount, int ids);

    public static native void lansoGL1(int first);

    /**
     * Passes GL_FRAMEBUFFER as the only argument and returns lansoGL9's int unchanged.
     */
    public static int checkFramebufferStatus() {
        return lansoGL9(GLES20.GL_FRAMEBUFFER);
    }

    public static void attachColorTexture(int id) {
        // The target, attachment and texture type are fixed, so only color attachment 0 with a 2D
        // texture is reachable here, and the final argument is always 0.
        lansoGL20(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, id, 0);
    }

    public static void drawTriangleStrip() {
        // Starts at index 0 with 4 vertices. As a triangle strip, this forms two triangles sharing
        // an edge, which is one quad.
        lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static void attachDepthRenderbuffer(int id) {
        // The depth attachment takes a renderbuffer id, unlike attachColorTexture, which takes a
        // texture id.
        lansoGL19(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, id);
    }

    public static void setViewport(int width, int height) {
        // Only width and height are forwarded. No origin is passed.
        lansoGL3(width, height);
    }

    public static void disableCapability(int first) {
        lansoGL4(first);
    }

    public static void enableCapability(int first) {
        lansoGL5(first);
    }

    public static void bindTexture(int id) {
        lansoGL2(id);
    }

    public static void setTextureParameteri(int first, int second, int third) {
        // The arguments keep their order, so first becomes lansoGL23's texture argument. The float
        // variant below follows the same order.
        lansoGL23(first, second, third);
    }

    public static void setTextureParameterf(int first, int second, float third) {
        lansoGL22(first, second, third);
    }

    public static void deleteShader(int id) {
        lansoGL10(id);
    }

    public static void deleteProgram(int id) {
        lansoGL15(id);
    }

    public static int createShader(int type) {
        return lansoGL14(type);
    }

    public static void useProgram(int id) {
        lansoGL12(id);
    }

    public static void clearBuffers(int mask) {
        lansoGL1(mask);
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        lansoGL11(red, green, blue, alpha);
    }

    public static int createProgram() {
        return lansoGL13();
    }

    public static void deleteFramebuffers(int id) {
        lansoGL17(id);
    }

    public static void bindFramebuffer(int id) {
        // The target is fixed to GL_FRAMEBUFFER, and the id is forwarded as given.
        lansoGL6(GLES20.GL_FRAMEBUFFER, id);
    }

    public static void bindRenderbuffer(int id) {
        // The target is fixed to GL_RENDERBUFFER, and the id is forwarded as given.
        lansoGL7(GLES20.GL_RENDERBUFFER, id);
    }

    public static void deleteTextures(int count, int ids) {
        // ids is a single int, not an array, and it goes to lansoGL8 together with count.
        lansoGL8(count, ids);
    }

    public static int getErrorCode() {
        // Returns lansoGL21's int as is, with no mapping or check.
        return lansoGL21();
    }
}
