/*
 * Draws a textured triangle strip from an external (OES) texture, using the program from
 * LayerShader.queryCph1(1). The constructor reads every attribute and uniform location once.
 * Colour handles that come back negative are stored as -1, which draw treats as absent. Each draw
 * call selects the program, uploads the colour multipliers and, if present, the centre parameters,
 * then binds the texture. It then sends the two matrices, wires the position and
 * texture-coordinate arrays, issues the strip and resets the texture and program to 0. All reads
 * of the uniform values happen under this object's monitor.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.FloatBuffer;

/**
 * 使用外部纹理（OES）绘制图层的着色器封装。
 */
public final class LayerDrawer {
    private int       alphaHandle        = -1;
    /**
     * The four channel values start at 1.0 and are sent on every draw whose matching handle is
     * valid.
     */
    private float     alphaValue         = 1.0f;
    private int       redHandle          = -1;
    private float     redValue           = 1.0f;
    private int       greenHandle        = -1;
    private float     greenValue         = 1.0f;
    private int       blueHandle         = -1;
    private float     blueValue          = 1.0f;
    /**
     * Locations from LayerShader.cen1 to cen16; draw writes only handles 1 to 9, and only when
     * handles 1 and 2 are both valid.
     */
    private int       centerHandle1      = -1;
    private int       centerHandle2      = -1;
    private int       centerHandle3      = -1;
    private int       centerHandle4      = -1;
    private int       centerHandle5      = -1;
    private int       centerHandle6      = -1;
    private int       centerHandle7      = -1;
    private int       centerHandle8      = -1;
    private int       centerHandle9      = -1;
    private int       centerHandle10     = -1;
    private int       centerHandle11     = -1;
    private int       centerHandle12     = -1;
    private int       centerHandle13     = -1;
    private int       centerHandle14     = -1;
    private int       centerHandle15     = -1;
    private int       centerHandle16     = -1;
    private float     coarseStep         = 0.02f;
    private float     fineStep           = 0.01f;
    private float     tolerance          = 0.01f;
    private float     scaleValue         = 1.0f;
    private float     offsetX            = 0.0f;
    private float     offsetY            = 0.0f;
    private float     brightness         = 1.0f;
    private boolean   enabled            = false;
    /**
     * Sent as a two-float vector through a new array on each draw.
     */
    private PointF    centerPoint        = new PointF(0.5f, 0.5f);
    private float     center2Value       = 0.2f;
    private float     center3Value       = 1.0f;
    private float     center4Value       = 0.25f;
    private float     center5Value       = 0.75f;
    private float     center6Value       = 0.25f;
    private float     center7Value       = 0.75f;
    private float     paddingX           = 0.0f;
    private float     paddingY           = 0.0f;
    /**
     * Field initialisers run before the constructor body, so the program already exists when the
     * check below reads it.
     */
    private int       program            = LayerShader.queryCph1(1);
    private int       positionHandle;
    private int       texCoordHandle;
    private int       projectionHandle;
    private int       textureMatrixHandle;
    private int       texMatrixHandle2;

    public LayerDrawer() {
        // With no program, every location keeps its default: -1 for the colour and centre handles,
        // 0 for the attribute and matrix handles.
        if (program == 0) {
            TLAPILog.e(" OpenGLES Unable to create program");
            return;
        }
        
        this.positionHandle = LayerShader.getPostion(program);
        this.texCoordHandle = LayerShader.getTexCoord(program);
        this.projectionHandle = LayerShader.getPMatrix(program);
        this.textureMatrixHandle = LayerShader.getTMatrix(program);
        this.texMatrixHandle2 = GLES20.glGetUniformLocation(program, "uTexMatrix2");

        this.alphaHandle = LayerShader.getAlphaHandler(this.program);
        // Any negative result becomes -1, so draw needs only one comparison per handle.
        if (this.alphaHandle < 0) {
            this.alphaHandle = -1;
        }

        this.redHandle = LayerShader.getRedHandler(this.program);
        if (this.redHandle < 0) {
            this.redHandle = -1;
        }

        this.greenHandle = LayerShader.getGreenHandler(this.program);
        if (this.greenHandle < 0) {
            this.greenHandle = -1;
        }

        this.blueHandle = LayerShader.getBlueHandler(this.program);
        if (this.blueHandle < 0) {
            this.blueHandle = -1;
        }

        this.centerHandle1 = LayerShader.cen1(this.program);
        this.centerHandle2 = LayerShader.cen2(this.program);
        this.centerHandle3 = LayerShader.cen3(this.program);
        this.centerHandle4 = LayerShader.cen4(this.program);
        this.centerHandle5 = LayerShader.cen5(this.program);
        this.centerHandle6 = LayerShader.cen6(this.program);
        this.centerHandle7 = LayerShader.cen7(this.program);
        this.centerHandle8 = LayerShader.cen8(this.program);
        this.centerHandle9 = LayerShader.cen9(this.program);
        this.centerHandle10 = LayerShader.cen10(this.program);
        this.centerHandle11 = LayerShader.cen11(this.program);
        this.centerHandle12 = LayerShader.cen12(this.program);
        this.centerHandle13 = LayerShader.cen13(this.program);
        this.centerHandle14 = LayerShader.cen14(this.program);
        this.centerHandle15 = LayerShader.cen15(this.program);
        this.centerHandle16 = LayerShader.cen16(this.program);
    }

    /**
     * vertexBuffer supplies vertexCount vertices of coordsPerVertex floats each, vertexStride
     * bytes apart. texCoordBuffer holds two floats per vertex, texStride bytes apart. textureId
     * must be an OES texture, because it is bound on GL_TEXTURE_EXTERNAL_OES.
     */
    public final void draw(float[] projectionMatrix, FloatBuffer vertexBuffer, int vertexCount,
            int coordsPerVertex, int vertexStride, float[] textureMatrix,
            FloatBuffer texCoordBuffer, int textureId, int texStride) {
        // Uniform writes apply to the program in use, so this must come before any of the
        // setUniform calls below.
        GlCompat.useProgram(this.program);
        if (alphaHandle != -1) {
            // Each value is read under this object's monitor, so a write made by another thread
            // holding the same monitor is seen here.
            synchronized(this) {
                GlCompat.setUniform1f(alphaHandle, alphaValue);
            }
        }
        if (redHandle != -1) {
            synchronized(this) {
                GlCompat.setUniform1f(redHandle, redValue);
            }
        }

        if (greenHandle != -1) {
            synchronized(this) {
               GlCompat.setUniform1f(greenHandle, greenValue);
            }
        }

        if (blueHandle != -1) {
            synchronized(this) {
                GlCompat.setUniform1f(blueHandle, blueValue);
            }
        }

        // Centre parameters are sent only when the first two centre uniforms both exist; handles 8
        // and 9 always receive 0 in this branch.
        if ((centerHandle1 != -1) && (centerHandle2 != -1)) {
            synchronized (this) {
                float[] arrayOfFloat = new float[2];
                arrayOfFloat[0] = centerPoint.x;
                arrayOfFloat[1] = centerPoint.y;
                GlCompat.setUniform2fv(centerHandle1, arrayOfFloat);

                GlCompat.setUniform1f(centerHandle2, center2Value);
                GlCompat.setUniform1f(centerHandle3, center3Value);
                GlCompat.setUniform1f(centerHandle4, center4Value);
                GlCompat.setUniform1f(centerHandle5, center5Value);
                GlCompat.setUniform1f(centerHandle6, center6Value);
                GlCompat.setUniform1f(centerHandle7, center7Value);
                GlCompat.setUniform1f(centerHandle8, 0.0f);
                GlCompat.setUniform1f(centerHandle9, 0.0f);
            }
        }
        // 仅作同步屏障
        synchronized (this) {
        }
        // Texture unit GL_TEXTURE0 is passed before the OES target and textureId.
        GlCompat.bindFramebuffer(GLES20.GL_TEXTURE0);
        GlCompat.setViewport(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GlCompat.setUniformMatrix4fv(projectionHandle, projectionMatrix);
        GlCompat.setUniformMatrix4fv(textureMatrixHandle, textureMatrix);

        GlCompat.unbindFramebuffer(positionHandle);
        // A stride of 0 would mean tightly packed data; here the caller's byte stride is used as
        // given.
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES20.GL_FLOAT,
                false, vertexStride, vertexBuffer);

        GlCompat.unbindFramebuffer(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, texStride,
                texCoordBuffer);

        // Draws vertexCount vertices as a strip; 4 vertices give one quad made of two triangles.
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GlCompat.deleteTexture(positionHandle);
        GlCompat.deleteTexture(texCoordHandle);

        // Passing 0 for the OES target and for the program leaves nothing bound for the next
        // caller.
        GlCompat.setViewport(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GlCompat.useProgram(0);
    }
}
