/*
 * Base for filters that sample a second texture alongside the main one. The setters only record
 * the source and queue a task with runOnDraw, so the work happens on the GL thread at the next
 * draw. Once inputTexture2 holds a texture and the sampler location is known, onDrawArraysPre
 * binds that texture to unit 3 on every draw. onDestroy deletes that texture.
 */
package com.brarilio.segment.TLFilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brarilio.segment.box.GlCompat;
import com.brarilio.segment.box.GlUtil;

import java.nio.ByteBuffer;

/**
 * A filter with a second picture (a bitmap, a look-up table or a mask buffer) bound to
 * inputImageTexture2 on texture unit 3. The picture is uploaded on the GL thread at the next draw.
 */
public class LanSongTwoInputFilter extends TLAPIFilter {
    /**
     * Both varyings get the same coordinates, so the second picture is stretched over the same
     * quad as the main one.
     */
    public static final String TWO_INPUT_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate.xy;\n}";

    Bitmap bitmap;
    boolean recycleBitmap;
    ByteBuffer lutSource;
    ByteBuffer maskSource;
    /**
     * -1 means no second texture. While it holds -1, onDrawArraysPre binds nothing and onDestroy
     * deletes nothing.
     */
    int inputTexture2 = -1;
    /**
     * Stays -1 if the fragment shader declares no inputImageTexture2 uniform, in which case
     * binding is skipped.
     */
    private int texture2Location = -1;

    public LanSongTwoInputFilter(String fragmentShader) {
        super(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    public LanSongTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit(int program) {
        super.onInit(program);
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    /** Uses the bitmap as the second picture; recycle frees it once uploaded. */
    public void setBitmapOnGPU(Bitmap bitmap, boolean recycle) {
        // A null or already recycled bitmap is ignored, and any earlier second picture stays in
        // use.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        this.recycleBitmap = recycle;
        // Only the latest bitmap and recycle flag are kept in the fields, but each call queues a
        // new loader task.
        runOnDraw(new BitmapTextureLoader(this));
    }

    public void setBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        setBitmapOnGPU(bitmap, recycle);
    }

    /** Uses an RGBA buffer of width x height as the second picture. */
    public void setBitmapBufferOnGPU(ByteBuffer buffer, int width, int height) {
        // Input without a buffer or with a zero or negative size is ignored. The buffer is
        // expected to hold width * height RGBA pixels.
        if (buffer == null || width <= 0 || height <= 0) {
            return;
        }
        this.maskSource = buffer;
        runOnDraw(new MaskTextureRunnable(this, width, height));
    }

    static int loadLutTexture(ByteBuffer data, int width, int height, int textureId) {
        // Rewinds the buffer so the upload always starts at the first pixel, even if the buffer
        // was read before. The mask loader below does the same.
        data.position(0);
        return GlUtil.loadRawTexture(data, width, height, textureId);
    }

    static int loadMaskTexture(ByteBuffer data, int width, int height, int textureId) {
        data.position(0);
        return GlUtil.loadRawTexture(data, width, height, textureId);
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (inputTexture2 != -1 && texture2Location != -1) {
            // Texture unit 3 here must match the 3 given to setUniform1i; otherwise the sampler
            // reads a different unit.
            GlCompat.bindFramebuffer(GLES20.GL_TEXTURE3);
            GlCompat.bindTexture(GLES20.GL_TEXTURE_2D, inputTexture2);
            GlCompat.setUniform1i(texture2Location, 3);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy also clears the queued tasks, so a loader that has not yet run is
        // dropped.
        super.onDestroy();
        if (inputTexture2 != -1) {
            GlUtil.deleteTexture(inputTexture2);
            // Resetting to -1 means a second onDestroy does not delete the same texture id again.
            inputTexture2 = -1;
        }
    }
}
