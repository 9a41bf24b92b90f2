/*
 * Base filter that draws one texture through a shader program as a triangle strip. Subclasses set
 * program and textureTarget before draw is called.
 */
package com.brarilio.segment.box.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GlFilter {
    /**
     * Nine floats, all zero after construction, uploaded as a uniform array on each draw.
     */
    private float[] matrix;

    int program;
    int textureTarget;

    GlFilter() {
        matrix = new float[9];
    }

    /**
     * Binds the program and the texture on unit 0, uploads the MVP and texture matrices, and wires
     * the position and texture-coordinate attributes from the caller's buffers. It then draws
     * vertexCount vertices, and finally disables the attributes and unbinds the texture and
     * program so later GL calls don't inherit them.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex, 
            int vertexStride, float[] matrix, FloatBuffer texBuffer, int textureId, int texStride) {
        GlUtil.checkGlError("draw start");

        GLES20.glUseProgram(program);
        GlUtil.checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);

        int mvpHandle = 0;
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);

        int texHandle = 0;
        GLES20.glUniformMatrix4fv(texHandle, 1, false, matrix, 0);

        int positionHandle = 0;
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES20.GL_FLOAT, false, 
                vertexStride, vertexBuffer);

        int texCoordsHandle = 0;
        GLES20.glEnableVertexAttribArray(texCoordsHandle);
        GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 
                texStride, texBuffer);

        int colorMatrixHandle = 0;
        GLES20.glUniform1fv(colorMatrixHandle, 9, this.matrix, 0);

        GLES20.glUniform2fv(0, 9, new float[9 * 2], 0);

        int intensityHandle = 0;
        GLES20.glUniform1f(intensityHandle, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordsHandle);

        GLES20.glBindTexture(textureTarget, 0);

        GLES20.glUseProgram(0);
    }
}
