/*
 * Draws a video frame stored as a full-size Y plane and a half-size two-channel UV plane onto a
 * full-screen quad. A GL ES 2 shader converts each sample to RGB. The first uploadY creates both
 * textures and the shader program, so it must come before uploadUV and draw, and draw does nothing
 * until then. The constructor and setRotation pick the texture coordinates from the rotation and
 * flip arguments. All GL calls need a current GL context on the calling thread.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.content.Context;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 渲染Yuv纹理
 */
public final class YuvTextureRenderer {

    private Context context;
    private int height;
    private boolean initialized;
    private int positionHandle;
    private int programId;
    private int texCoordHandle;
    private int uvTextureId;
    private int uvTextureUniform;
    private int width;
    private int yTextureId;
    private int yTextureUniform;

    private float vertices[];
    private float texCoords[];
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;

    /**
     * Coordinate tables, one u,v pair per vertex in the vertex order: TEX_COORDS_0 is used for
     * rotation 270, TEX_COORDS_2 for 90 and TEX_COORDS_1 for any other value.
     */
    private static float TEX_COORDS_0[] = {
            0.0F, 1.0F,
            1.0F, 1.0F,
            0.0F, 0.0F,
            1.0F, 0.0F};
    private static float TEX_COORDS_1[] = {
            1.0F, 1.0F,
            1.0F, 0.0F,
            0.0F, 1.0F,
            0.0F, 0.0F};
    private static float TEX_COORDS_2[] = {
            1.0F, 0.0F,
            0.0F, 0.0F,
            1.0F, 1.0F,
            0.0F, 1.0F};

    /**
     * Maps 0 to 1 and any other value to 0, which mirrors a coordinate because every table entry
     * is 0 or 1.
     */
    private static float invert(float p1) {
        if (p1 == 0.0F) {
            return 1.0F;
        }
        return 0.0F;
    }

    /**
     * flha inverts the u values (even indices) and flva the v values (odd indices), each building
     * a new array, so the static tables are never written. With both flags false the same array is
     * returned. Example: TEX_COORDS_1 with flha becomes {0,1, 0,0, 1,1, 1,0}.
     */
    private static float[] flipCoords(float coords[], boolean flha, boolean flva) {
        if (flha) {
            coords = (new float[]{invert(coords[0]), coords[1], invert(coords[2]), coords[3], invert(coords[4]), coords[5], invert(coords[6]), coords[7]});
        }
        if (flva) {
            return (new float[]{coords[0], invert(coords[1]), coords[2], invert(coords[3]), coords[4], invert(coords[5]), coords[6], invert(coords[7])});
        }
        return coords;
    }

    public YuvTextureRenderer(Context context, int width, int height, int rotation, boolean flip) {
        // Four xyz corners in triangle-strip order: top-left, bottom-left, top-right,
        // bottom-right, covering all of clip space.
        vertices = (new float[]{-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, -1.0F, 0.0F});
        initialized = false;
        this.context = context;
        this.width = width;
        this.height = height;
        // Rotation 270 ignores flip. For 90, flip false mirrors vertically, and for other
        // rotations flip false mirrors horizontally. flip true keeps the table as it is.
        if (rotation == 270) {
            texCoords = TEX_COORDS_0;
        } else if (rotation == 90) {
            texCoords = (TEX_COORDS_2);
            if (flip) {
                texCoords = flipCoords(texCoords, false, false);
            } else {
                texCoords = flipCoords(texCoords, false, true);
            }
        } else {
            texCoords = (TEX_COORDS_1);
            if (flip) {
                texCoords = flipCoords(texCoords, false, false);
            } else {
                texCoords = flipCoords(texCoords, true, false);
            }
        }
        // Direct buffers in native byte order, 4 bytes per float, rewound to position 0 so GL
        // reads from the first value.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords).position(0);
    }

    /**
     * Returns silently before the first uploadY. Otherwise it binds the program and both textures,
     * sets the two sampler uniforms and vertex attributes, draws a 4-vertex strip, and then resets
     * the texture and program to 0.
     */
    protected final void draw() {
        if (!initialized) {
            return;
        }
        GlCompat.useProgram(programId);
        GlCompat.bindFramebuffer(33986);
        GlCompat.setViewport(3553, yTextureId);
        // The Y sampler is given 2 and the UV sampler 3, matching the two bindings made just
        // before each.
        GlCompat.setUniform1i(yTextureUniform, 2);
        GlCompat.bindFramebuffer(33987);
        GlCompat.setViewport(3553, uvTextureId);
        GlCompat.setUniform1i(uvTextureUniform, 3);
        GlCompat.unbindFramebuffer(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, 5126, false, 0, vertexBuffer);
        GlCompat.unbindFramebuffer(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, 5126, false, 0, texCoordBuffer);
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlCompat.deleteTexture(positionHandle);
        GlCompat.deleteTexture(texCoordHandle);
        GlCompat.setViewport(3553, 0);
        GlCompat.useProgram(0);
    }

    /**
     * Repeats the constructor's coordinate choice and allocates a new texCoordBuffer, so the next
     * draw uses the new orientation.
     */
    public final void setRotation(int rotation, boolean flip) {
        if (rotation == 270) {
            texCoords = (TEX_COORDS_0);
        } else if (rotation == 90) {
            texCoords = (TEX_COORDS_2);
            if (flip) {
                texCoords = flipCoords(texCoords, false, false);
            } else {
                texCoords = flipCoords(texCoords, false, true);
            }
        } else {
            texCoords = (TEX_COORDS_1);
            if (flip) {
                texCoords = flipCoords(texCoords, false, false);
            } else {

                texCoords = flipCoords(texCoords, true, false);
            }
        }
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(texCoords).position(0);
    }


    /**
     * The first call creates two textures with linear filtering and edge clamping, then compiles
     * the shader and stores its handles. Every call uploads data as the Y texture at width by
     * height.
     */
    public final void uploadY(byte[] data) {
        if (!initialized) {
            int textureIds[] = new int[2];
            GlCompat.genTextures(2, textureIds, 0);
            GlCompat.setViewport(3553, textureIds[0]);
            GlCompat.texParameterf(3553, 10240, GLES20.GL_LINEAR);
            GlCompat.texParameterf(3553, 10241, GLES20.GL_LINEAR);
            GlCompat.texParameterf(3553, 10242, GLES20.GL_CLAMP_TO_EDGE);
            GlCompat.texParameterf(3553, 10243, GLES20.GL_CLAMP_TO_EDGE);
            yTextureId = textureIds[0];
            uvTextureId = textureIds[1];
            GlCompat.setViewport(3553, uvTextureId);
            GlCompat.texParameterf(3553, 10240, GLES20.GL_LINEAR);
            GlCompat.texParameterf(3553, 10241, GLES20.GL_LINEAR);
            GlCompat.texParameterf(3553, 10242, GLES20.GL_CLAMP_TO_EDGE);
            GlCompat.texParameterf(3553, 10243, GLES20.GL_CLAMP_TO_EDGE);
            String vertexShader = "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main() {\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = (inputTextureCoordinate).xy;\n" +
                    "}\n";
            // Luma is expanded from its 16 to 235 range by (Y - 16/255) × 1.164. V is read from
            // the UV texture's red channel and U from its alpha channel, both centred on 128/255,
            // and alpha is forced to 1.
            String fragmentShader = " precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform sampler2D uvTexture;\n" +
                    "void main() {\n" +
                    "\tvec4 y = vec4((texture2D(inputImageTexture, textureCoordinate).r - 16./255.) * 1.164);\n" +
                    "\tvec4 u = vec4(texture2D(uvTexture, textureCoordinate).a - 128./255.);\n" +
                    "\tvec4 v = vec4(texture2D(uvTexture, textureCoordinate).r - 128./255.);\n" +
                    "\ty += v * vec4(1.596, -0.813, 0, 0);\n" +
                    "\ty += u * vec4(0, -0.392, 2.017, 0);\n" +
                    "\ty.a = 1.0;\n" +
                    "\tgl_FragColor = y;\n" +
                    "}\n";
            int pi = GlUtil.createProgram(vertexShader, fragmentShader);
            positionHandle = GlCompat.getAttribLocation(pi, "position");
            texCoordHandle = GlCompat.getAttribLocation(pi, "inputTextureCoordinate");
            yTextureUniform = GLES20.glGetUniformLocation(pi, "inputImageTexture");
            uvTextureUniform = GLES20.glGetUniformLocation(pi, "uvTexture");
            programId = pi;
            // Set only after the program and both texture ids exist, so draw and uploadUV rely on
            // them from here on.
            initialized = true;
        }
        GlCompat.setViewport(3553, yTextureId);
        GlCompat.texImage2D(6409, width, height, 6409, 5121, ByteBuffer.wrap(data));
    }

    /**
     * Uploads at half width and half height, e.g. a 1280×720 frame gives a 640×360 UV texture.
     * Before the first uploadY, uvTextureId is still 0.
     */
    public final void uploadUV(byte[] data) {
        GlCompat.setViewport(3553, uvTextureId);
        GlCompat.texImage2D(6410, width / 2, height / 2, 6410, 5121, ByteBuffer.wrap(data));
    }
}
