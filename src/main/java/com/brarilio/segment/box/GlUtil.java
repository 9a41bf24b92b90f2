package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2.0 utility class for shader management, texture loading and
 * buffer conversion.
 */
public final class GlUtil {
    /** Identity 4x4 matrix. */
    public static final float[] IDENTITY = new float[16];

    static {
        // Shared mutable array; callers must copy it rather than write into it.
        Matrix.setIdentityM(IDENTITY, 0);
    }

    /**
     * Compiles a GLSL shader of the given type and returns its handle.
     *
     * @param type   shader type, {@link GLES20#GL_VERTEX_SHADER} or
     *               {@link GLES20#GL_FRAGMENT_SHADER}
     * @param source GLSL source code
     * @return the shader handle, or 0 on compilation failure
     */
    private static int compileShader(int type, String source) {
        int shader = GlCompat.createShader(type);
        GLES20.glShaderSource(shader, source);
        GlCompat.compileShader(shader);
        int[] status = new int[1];
        GlCompat.getShaderCompileStatus(shader, status);
        // 0 is the failure value that createProgram checks for.
        if (status[0] == 0) {
            TLAPILog.e("Could not compile shader " + type + ":");
            TLAPILog.e(" " + GlCompat.getShaderInfoLog(shader));
            GlCompat.deleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Loads an Android {@link Bitmap} into an OpenGL texture.
     * If {@code textureId} is -1, a new texture is generated.
     * Otherwise the existing texture is updated with the bitmap data.
     *
     * @param bitmap     source bitmap
     * @param textureId  existing texture to update, or -1 to create a new one
     * @param recycleBitmap {@code true} to recycle the bitmap after upload
     * @return the texture handle, or {@code textureId} if the bitmap is null or recycled
     */
    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycleBitmap) {
        int[] tex = new int[1];
        if (bitmap == null || bitmap.isRecycled()) {
            // A null or recycled bitmap returns the handle unchanged, which may still be -1.
            return textureId;
        }

        if (textureId == -1) {
            GlCompat.genTextures(1, tex, 0);
            GlCompat.setViewport(3553, tex[0]);
            // MAG and MIN filters set to GL_LINEAR; S and T wrapping set to GL_CLAMP_TO_EDGE. GLES
            // 2.0 needs clamping for non-power-of-two sizes.
            GlCompat.texParameterf(3553, 10240, 9729.0F);
            GlCompat.texParameterf(3553, 10241, 9729.0F);
            GlCompat.texParameterf(3553, 10242, 33071.0F);
            GlCompat.texParameterf(3553, 10243, 33071.0F);
            GLUtils.texImage2D(3553, 0, bitmap, 0);
        } else {
            GlCompat.setViewport(3553, textureId);
            // Writes at the origin, so the bitmap must not be larger than the existing texture.
            GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
            tex[0] = textureId;
        }

        if (recycleBitmap) {
            bitmap.recycle();
        }

        return tex[0];
    }

    /**
     * Compiles a vertex and fragment shader pair into a linked OpenGL ES program.
     *
     * @param vertexSource   GLSL vertex shader source
     * @param fragmentSource GLSL fragment shader source
     * @return the program handle, or 0 on failure
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // 35633 is GL_VERTEX_SHADER and 35632 is GL_FRAGMENT_SHADER.
        int vertex = compileShader(35633, vertexSource);
        if (vertex == 0) {
            return 0;
        } else {
            int fragment = compileShader(35632, fragmentSource);
            if (fragment == 0) {
                GlCompat.deleteShader(vertex);
                return 0;
            } else {
                int program = GlCompat.createBuffer();
                if (program == 0) {
                    TLAPILog.e("Could not create program");
                }

                GlCompat.bindTexture(program, vertex);
                GlCompat.bindTexture(program, fragment);
                GlCompat.deleteFramebuffer(program);
                GlCompat.deleteShader(vertex);
                GlCompat.deleteShader(fragment);
                int[] status = new int[1];
                GlCompat.getProgramLinkStatus(program, status);
                // A link status of 1 is GL_TRUE. On failure the program is deleted and 0 returned.
                if (status[0] != 1) {
                    TLAPILog.e("Could not link program: ");
                    TLAPILog.e(GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                return program;
            }
        }
    }

    /**
     * Loads raw RGBA pixel data into an OpenGL texture.
     * If {@code textureId} is -1, a new texture is generated.
     *
     * @param data       pixel buffer
     * @param width      pixel width
     * @param height     pixel height
     * @param textureId  existing texture to update, or -1 to create a new one
     * @return the texture handle
     */
    public static int loadRawTexture(Buffer data, int width, int height, int textureId) {
        int[] handle = new int[1];
        if (textureId == -1) {
            GlCompat.genTextures(1, handle, 0);
            GlCompat.setViewport(3553, handle[0]);
            GlCompat.texParameterf(3553, 10240, 9729.0F);
            GlCompat.texParameterf(3553, 10241, 9729.0F);
            GlCompat.texParameterf(3553, 10242, 33071.0F);
            GlCompat.texParameterf(3553, 10243, 33071.0F);
            // GL_RGBA with GL_UNSIGNED_BYTE needs width*height*4 bytes, e.g. 192x192 needs 147 456
            // bytes.
            GlCompat.texImage2D(6408, width, height, 6408, 5121, data);
        } else {
            GlCompat.setViewport(3553, textureId);
            GlCompat.texSubImage2D(width, height, 5121, data);
            handle[0] = textureId;
        }

        return handle[0];
    }

    /**
     * Wraps a Java {@code float[]} into a direct {@link FloatBuffer}.
     *
     * @param values float array to convert
     * @return a direct, native-ordered {@code FloatBuffer} with position at 0
     */
    public static FloatBuffer toFloatBuffer(float[] values) {
        // Four bytes per float, so 8 values take 32 bytes. The buffer is direct and in native
        // order so GL can read it.
        ByteBuffer fb = ByteBuffer.allocateDirect(values.length << 2);
        fb.order(ByteOrder.nativeOrder());
        FloatBuffer buf = fb.asFloatBuffer();
        buf.put(values);
        ((Buffer) buf).position(0);
        return buf;
    }

    /**
     * Deletes an OpenGL texture by its handle.
     *
     * @param textureId the texture handle to delete, or -1 to skip
     */
    public static void deleteTexture(int textureId) {
        // -1 is the same "no texture" value loadTexture accepts.
        if (textureId != -1) {
            GlCompat.deleteTextures(1, new int[]{textureId});
        }
    }
}
