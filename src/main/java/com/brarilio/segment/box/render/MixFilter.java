/*
 * Draws a texture masked by a second texture's alpha. Each output pixel takes the first texture's
 * colour scaled by the mask's alpha, and uses that alpha as its own.
 */
package com.brarilio.segment.box.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * This filter will apply Image texture as alpha.
 */
public final class MixFilter extends GlFilter {

    /**
     * Location of the mask sampler uniform, looked up once in the constructor.
     */
    private int maskSamplerLocation;
    /**
     * GL texture name of the mask; it is 0 until setMaskTexture is called.
     */
    private int maskTexture;

    public MixFilter() {
        maskTexture = 0;
        textureTarget = GLES20.GL_TEXTURE_2D;
        // For a pixel with colour (0.8, 0.4, 0.0) and mask alpha 0.25, the output is (0.2, 0.1,
        // 0.0, 0.25). Where the mask alpha is 0, the result is transparent black. The main
        // texture's coordinates go through uTexMatrix; the mask's coordinates don't.
        int program =
                GlUtil.createProgram(
                        "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
                        "precision mediump float;\nvarying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\nuniform sampler2D sTexture;\n uniform sampler2D inputImageTexture2;\n uniform lowp float mixturePercent;\n\n void main()\n {\n   lowp vec4 textureColor = texture2D(sTexture, textureCoordinate);\n   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n\n   gl_FragColor = vec4(textureColor.rgb * textureColor2.a + vec3(0., 0., 0.) * (1. - textureColor2.a), textureColor2.a);\n }");
        this.program = program;
        // A program of 0 means there is no usable shader, so construction stops here.
        if (program == 0) {
            throw new RuntimeException("Unable to create program");
        }
        // Locations are cached once because they stay fixed for a linked program. A name the
        // shader doesn't use yields -1.
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(this.program, "uTexMatrix");
        positionLocation = GLES20.glGetAttribLocation(this.program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        texCoord2Location = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate2");
        maskSamplerLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture2");
    }
    
    /**
     * Takes effect on the next draw. This class never deletes the texture.
     */
    public final void setMaskTexture(int i) {
        maskTexture = i;
    }

    @Override
    public final void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex, 
            int vertexStride, float[] matrix, FloatBuffer texBuffer, int textureId, int texStride) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES20.GL_FLOAT, false,
                vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                texStride, texBuffer);

        // The mask attribute reads the same buffer as the main coordinates, so both textures cover
        // the same quad. Only the first is transformed by the texture matrix.
        GLES20.glEnableVertexAttribArray(texCoord2Location);
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false,
                texStride, texBuffer);

        // The mask is bound on texture unit 3 and the sampler is pointed at that unit, so the
        // shader reads it separately from sTexture on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(3553, maskTexture);
        GLES20.glUniform1i(maskSamplerLocation, 3);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(texCoord2Location);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Attribute and uniform locations, filled in by the constructor.
     */
    private int mvpLocation;
    private int positionLocation;
    private int texCoord2Location;
    private int texCoordLocation;
    private int texMatrixLocation;
}
