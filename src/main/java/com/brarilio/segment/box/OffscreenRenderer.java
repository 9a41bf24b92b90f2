/*
 * Renders into an offscreen framebuffer and reads its pixels back into an ARGB_8888 Bitmap that is
 * passed to a FrameListener3. allocate() must run first: clearBuffer() and captureFrame() skip
 * their work while the framebuffer or the reader is null. onFrameReady() forwards completion to
 * the same listener. release() drops both objects, so a later allocate() builds fresh ones.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import com.brarilio.segment.LayerShader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class OffscreenRenderer {
    /**
     * Size and offset fields all start at 192 and nothing in this class changes them, so
     * allocate() builds a 192x192 target at offset (192, 192).
     */
    private int height = 192;
    private int offsetX = 192;
    private int offsetY = 192;
    private PictureReader pixelReader;
    private FrameListener3 frameListener;
    private ViewportFramebuffer frameBuffer;
    private int width = 192;

    public final int getWidth() {
        return width;
    }

    public final void setFrameListener(FrameListener3 frameListener) {
        this.frameListener = frameListener;
    }

    public final int getHeight() {
        return height;
    }

    public final void allocate() {
        this.frameBuffer = new ViewportFramebuffer(offsetX, offsetY, width, height);
        this.pixelReader = new PictureReader(width, height);
    }

    protected final void clearBuffer() {
        if (this.frameBuffer != null) {
            this.frameBuffer.activate();
            // Called only after activate(), with all-zero RGBA and 7, so it acts on this
            // renderer's framebuffer.
            LayerShader.layersOk(0.0f, 0.0f, 0.0f, 0.0f, 7);
        }
    }

    protected final void captureFrame() {
        // Runs on every call, even when no reader or listener is set and no bitmap is produced.
        LayerShader.clear();
        if (this.pixelReader != null && this.frameListener != null) {
            ByteBuffer pixels = this.pixelReader.readPixels();
            if (pixels != null) {
                Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                ((Buffer) pixels).rewind();
                // The buffer is rewound just above, so the copy reads from position 0 whatever the
                // reader left behind; the Buffer cast binds the call to Buffer.rewind().
                bitmap.copyPixelsFromBuffer(pixels);
                // Frames from this renderer always carry timestamp 0.
                this.frameListener.onFrame(bitmap, 0L);
            }
        }
    }

    protected final void onFrameReady() {
        if (this.frameListener != null) {
            this.frameListener.onFramesComplete();
        }
    }

    public final void release() {
        if (this.frameBuffer != null) {
            this.frameBuffer.deactivate();
            this.frameBuffer = null;
        }
        if (this.pixelReader != null) {
            this.pixelReader = null;
        }
    }

}
