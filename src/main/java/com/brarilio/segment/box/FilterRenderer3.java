/*
 * Draws a 2D texture as a triangle strip through a small shader that scales each colour channel
 * and then the whole result by an opacity factor. The setters write the tint array, which draw
 * uploads on every call. The program is compiled on the first draw, so draw and release must run
 * on the thread whose GL context is current. The size fields are only stored and returned here.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a 2D texture with a projection and a texture matrix, tinted by four factors: opacity,
 * red, green and blue (param1 to param4, each 1 by default). The program is built on the first
 * draw, on the GL thread.
 */
public class FilterRenderer3 {
    private static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\n"
            + "void main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}";
    /**
     * The tint arrives as (opacity, red, green, blue), so its r component is the opacity and g, b,
     * a scale the channels; e.g. tint (0.5, 1, 0, 1) on a white texel gives (0.5, 0, 0.5, 0.5),
     * alpha included.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\nuniform vec4 uTint;\n"
            + "void main() {\n    vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "    gl_FragColor = vec4(c.r * uTint.g, c.g * uTint.b, c.b * uTint.a, c.a) * uTint.r;\n}";

    /**
     * Index 0 is opacity, then red, green and blue, matching the uniform; all 1 leaves the texture
     * unchanged.
     */
    private final float[] tint = {1f, 1f, 1f, 1f};
    /**
     * 0 means not built yet; draw also leaves it 0 when building fails, so the next draw tries
     * again.
     */
    private int program = 0;
    private int width;
    private int height;
    private int sourceWidth;
    private int sourceHeight;

    public void init(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setParam1(float opacity) {
        tint[0] = opacity;
    }

    public void setParam2(float red) {
        tint[1] = red;
    }

    public void setParam3(float green) {
        tint[2] = green;
    }

    public void setParam4(float blue) {
        tint[3] = blue;
    }

    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex, int vertexStride,
                     float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // If building fails, nothing is drawn on this call.
        if (program == 0) {
            program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (program == 0) {
                return;
            }
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        // A null texture matrix falls back to the identity, so texture coordinates are used as
        // given.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false,
                texMatrix != null ? texMatrix : GlUtil.IDENTITY, 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "uTint"), 1, tint, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Positions take coordsPerVertex floats with the caller's stride, but texture coordinates
        // are always read as two floats, so texBuffer must hold pairs.
        GLES20.glVertexAttribPointer(position, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // With a strip, four vertices make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Attributes, texture and program are unbound afterwards so later GL calls do not inherit
        // this program's bindings.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Must run on the GL thread; resetting to 0 lets a later draw build the program again.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
