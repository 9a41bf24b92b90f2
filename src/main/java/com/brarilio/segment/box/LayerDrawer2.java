/*
 * Wraps one shader program queried from LayerShader and draws a textured triangle strip with it,
 * feeding projection and texture matrices plus optional alpha, red, green and blue uniforms.
 * initProgram must run on the GL thread before draw; it looks up the handles and stores -1 for any
 * colour uniform the program lacks, which makes the matching setter and upload do nothing. The
 * colour values are written by the setters and read by draw under the object's monitor, so another
 * thread can change them between frames. release frees the program and leaves the object unusable.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LSGLES;
import android.opengl.GLES20;

import com.brarilio.segment.LayerShader;

import java.nio.FloatBuffer;

/**
 * 图层绘制辅助类，负责单个OpenGL程序的生命周期和绘制。
 */
public final class LayerDrawer2 {
    /**
     * 0 after a failed query, -1 after release.
     */
    private int program;
    private int projectionHandle;
    private int positionHandle;
    private int textureMatrixHandle;
    private int texCoordHandle;
    /**
     * -1 means the uniform is absent; every setter and the upload in draw check this first.
     */
    private int alphaHandle = -1;
    private float alpha = 1.0f;
    private int redHandle = -1;
    private float red = 1.0f;
    private int greenHandle = -1;
    private float green = 1.0f;
    private int blueHandle = -1;
    private float blue = 1.0f;

    /**
     * Only the first entry is read, in draw.
     */
    private int[] textureUnits = {
            GLES20.GL_TEXTURE0,
            GLES20.GL_TEXTURE1,
            GLES20.GL_TEXTURE2,
            GLES20.GL_TEXTURE3,
            GLES20.GL_TEXTURE4,
            GLES20.GL_TEXTURE5,
            GLES20.GL_TEXTURE6
    };
    private int activeUnit = 0;

    public LayerDrawer2() {
    }

    /**
     * 创建OpenGL-ES2.0渲染所需的程序并获取各变量的句柄。
     */
    public final void initProgram() {
        // On 0 no handles are looked up, so the colour handles stay -1 and the setters do nothing.
        program = LayerShader.queryCph1(0);
        if (0 == program) {
            TLAPILog.e("Unable to create program");
            return;
        }

        positionHandle = LayerShader.getPostion(program);
        texCoordHandle = LayerShader.getTexCoord(program);
        projectionHandle = LayerShader.getPMatrix(program);
        textureMatrixHandle = LayerShader.getTMatrix(program);
        alphaHandle = LayerShader.getAlphaHandler(program);
        // Any negative lookup result is normalised to -1 so the later != -1 checks catch every
        // missing uniform.
        if (alphaHandle < 0) {
            alphaHandle = -1;
        }
        redHandle = LayerShader.getRedHandler(program);
        if (redHandle < 0) {
            redHandle = -1;
        }
        greenHandle = LayerShader.getGreenHandler(program);
        if (greenHandle < 0) {
            greenHandle = -1;
        }
        blueHandle = LayerShader.getBlueHandler(program);
        if (blueHandle < 0) {
            blueHandle = -1;
        }
    }

    /**
     * 设置透明度，同时把红、绿、蓝分量设为同一值
     */
    public final void setAlpha(final float alpha) {
        // Gated on the alpha handle alone: without an alpha uniform red, green and blue are left
        // unchanged too, even if those uniforms exist. A later setRed, setGreen or setBlue
        // overrides the shared value.
        if (alphaHandle != -1) {
            synchronized (this) {
                this.alpha = alpha;
                red = green = blue = alpha;
            }
        }
    }

    /**
     * Draw a quad with the specified texture.
     */
    public final void draw(float[] projection, FloatBuffer vertexBuffer, int vertexStride,
                           float[] textureMatrix, FloatBuffer texBuffer, int texStride) {
        // vertexStride is the vertex count for the strip draw and texStride goes to the second
        // argument of the first setViewport call; the program is bound first because the uniform
        // uploads apply to the program in use.
        GlCompat.useProgram(program);
        if (alphaHandle != -1) {
            // Each value is read under the monitor so the upload sees a value a concurrent setter
            // finished writing.
            synchronized (this) {
                GlCompat.setUniform1f(alphaHandle, alpha);
            }
        }
        if (redHandle != -1) {
            synchronized (this) {
                GlCompat.setUniform1f(redHandle, red);
            }
        }
        if (greenHandle != -1) {
            synchronized (this) {
                GlCompat.setUniform1f(greenHandle, green);
            }
        }
        if (blueHandle != -1) {
            synchronized (this) {
                GlCompat.setUniform1f(blueHandle, blue);
            }
        }
        GlCompat.bindFramebuffer(textureUnits[0]);
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, texStride);
        // Set the projection matrix.
        GlCompat.setUniformMatrix4fv(projectionHandle, projection);
        // Set the texture-coord transform uniform.
        GlCompat.setUniformMatrix4fv(textureMatrixHandle, textureMatrix);
        // Enable vertex locations.
        GlCompat.unbindFramebuffer(positionHandle);
        // An 8-byte stride is two 4-byte floats per vertex, matching the size of 2; the same fixed
        // layout is used for the texture coordinates.
        GLES20.glVertexAttribPointer(positionHandle, 2,
                GLES20.GL_FLOAT, false, 8, vertexBuffer);
        // Enable texture locations.
        GlCompat.unbindFramebuffer(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2,
                GLES20.GL_FLOAT, false, 8, texBuffer);
        // Draw.
        LSGLES.lansoGL16(GLES20.GL_TRIANGLE_STRIP, 0, vertexStride);
        // After the draw the per-draw state is undone and program 0 is bound, so later GL work
        // does not inherit this program.
        GlCompat.deleteTexture(positionHandle);
        GlCompat.deleteTexture(texCoordHandle);
        GlCompat.setViewport(GLES20.GL_TEXTURE_2D, 0);
        GlCompat.useProgram(0);
    }

    /**
     * This clobbers the program handle.  Do not use the object after calling this.
     */
    public final void release() {
        // Makes a second release a no-op, since program is -1 after the first.
        if (program != -1) {
            LayerShader.releaseProgramHandler(program);
        }
        program = -1;
    }

    /**
     * 设置红色分量
     */
    public final void setRed(final float red) {
        // Ignored when the program lacks a red uniform; a later setAlpha overwrites it.
        if (redHandle != -1) {
            synchronized (this) {
                this.red = red;
            }
        }
    }

    /**
     * 设置绿色分量
     */
    public final void setGreen(final float green) {
        if (greenHandle != -1) {
            synchronized (this) {
                this.green = green;
            }
        }
    }

    /**
     * 设置蓝色分量
     */
    public final void setBlue(final float blue) {
        if (blueHandle != -1) {
            synchronized (this) {
                this.blue = blue;
            }
        }
    }
}
