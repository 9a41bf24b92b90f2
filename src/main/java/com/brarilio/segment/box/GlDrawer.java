/*
 * Both draw methods go through drawQuad, which binds the texture to unit 0 on the program's
 * target, uploads both matrices and draws four vertices as a strip. draw takes caller vertices
 * with fixed texture coordinates over the whole texture. drawTexCoords takes the full-screen quad
 * with caller texture coordinates. Every call needs the program's GL context to be current.
 */
package com.brarilio.segment.box;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/** Draws a texture as a quad with a program: with given vertices, or with given texture coordinates. */
final class GlDrawer {
    /**
     * Full clip-space quad in strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final FloatBuffer FULL = GlUtil.toFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Texture coordinates in the same order, covering the whole texture.
     */
    private static final FloatBuffer TEX = GlUtil.toFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    private final ShaderProgram program;

    GlDrawer(ShaderProgram program) {
        this.program = program;
    }

    void draw(float[] mvp, int textureId, float[] texMatrix, FloatBuffer vertices) {
        drawQuad(mvp, textureId, texMatrix, vertices, TEX);
    }

    void drawTexCoords(float[] mvp, int textureId, float[] texMatrix, FloatBuffer texCoords) {
        drawQuad(mvp, textureId, texMatrix, FULL, texCoords);
    }

    private void drawQuad(float[] mvp, int textureId, float[] texMatrix, FloatBuffer vertices, FloatBuffer texCoords) {
        // Nothing is drawn when the program cannot be used.
        if (!program.use()) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(program.target, textureId);
        GLES20.glUniformMatrix4fv(program.mvpLocation, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(program.texMatrixLocation, 1, false, texMatrix, 0);
        // Buffers are rewound because glVertexAttribPointer reads from the current position, so
        // the shared static buffers must not depend on earlier use.
        vertices.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(program.positionLocation);
        // Stride 8 means two packed floats per vertex, so caller buffers must hold x,y pairs for
        // at least four vertices.
        GLES20.glVertexAttribPointer(program.positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(program.texCoordLocation);
        GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.positionLocation);
        GLES20.glDisableVertexAttribArray(program.texCoordLocation);
        GLES20.glBindTexture(program.target, 0);
        GLES20.glUseProgram(0);
    }

    void release() {
        program.release();
    }
}
