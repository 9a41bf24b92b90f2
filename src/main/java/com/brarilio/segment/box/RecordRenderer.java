/*
 * Hands a drawing from one thread to another through one bitmap guarded by lock. lockCanvas
 * returns a cleared canvas and clears dirty, and unlockCanvas sets it. prepareFrame uploads only
 * while dirty is set, so each finished drawing is uploaded once. initialize builds the program on
 * the GL thread. drawLayout draws nothing until both the program and an uploaded texture exist.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws the bound TLAPICamRelativeLayout over the camera picture: the layout draws into a bitmap
 * on the UI thread, prepareFrame uploads the newest drawing on the GL thread and drawLayout puts
 * it over the whole surface with alpha blending.
 */
final class RecordRenderer {
    /**
     * A triangle strip covering all of clip space. The texture coordinates put v 1 at the bottom
     * edge, so a texture whose first row is the picture's top shows upright.
     */
    private static final FloatBuffer VERTICES = GlUtil.toFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    private static final FloatBuffer TEXCOORDS = GlUtil.toFloatBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});
    private final int width;
    private final int height;
    private final Object lock = new Object();
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean dirty;
    private int textureId = -1;
    private int program;

    RecordRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void initialize() {
        program = GlUtil.createProgram(
                "attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 uv;\n"
                        + "void main() { gl_Position = position; uv = inputTextureCoordinate; }",
                "precision mediump float;\nvarying vec2 uv;\nuniform sampler2D tex;\n"
                        + "void main() { gl_FragColor = texture2D(tex, uv); }");
    }

    /** A cleared canvas of the layout's size for it to draw on; null without a size. */
    Canvas lockCanvas(int layoutWidth, int layoutHeight) {
        // A layout size of zero or less falls back to the renderer's own size; when both are
        // missing there is nothing to draw on.
        int w = layoutWidth > 0 ? layoutWidth : width;
        int h = layoutHeight > 0 ? layoutHeight : height;
        if (w <= 0 || h <= 0) {
            return null;
        }
        synchronized (lock) {
            // The bitmap is kept while the size stays the same and replaced when the layout
            // changes size.
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            // Clearing dirty here stops prepareFrame from uploading the canvas while it is being
            // drawn, until unlockCanvas marks it finished.
            dirty = false;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return canvas;
        }
    }

    void unlockCanvas() {
        synchronized (lock) {
            dirty = true;
        }
    }

    /** Uploads the layout's latest drawing, if it changed. */
    void prepareFrame() {
        synchronized (lock) {
            if (dirty && bitmap != null) {
                // The current id is passed along and the returned id is kept, so later uploads go
                // through the same call with the same id.
                textureId = GlUtil.loadTexture(bitmap, textureId, false);
                dirty = false;
            }
        }
    }

    void drawLayout() {
        if (textureId == -1 || program <= 0) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE for the source expects premultiplied colour, which Android bitmaps use by
        // default. Fully transparent parts of the layout leave the picture underneath as it was.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex"), 0);
        GLES20.glEnableVertexAttribArray(position);
        // Stride 8 is two floats per vertex, matching both two-component arrays.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, VERTICES);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, TEXCOORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    void release() {
        // Deletes GL objects, so it belongs on the thread holding the context. The bitmap is
        // dropped under the lock, and a later lockCanvas makes a new one.
        if (textureId != -1) {
            GlUtil.deleteTexture(textureId);
            textureId = -1;
        }
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        synchronized (lock) {
            bitmap = null;
            canvas = null;
        }
    }
}
