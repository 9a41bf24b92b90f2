/*
 * Draws a cached frame over the whole target with a drawer set up at the target's size. render
 * takes the frame's bitmap, or decodes its file when there is none, and does nothing when there is
 * no frame or decoding fails. The texture id is kept between calls and passed back to loadTexture,
 * and the frame size is only reported, not used in drawing.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Draws a cached frame (a bitmap, or a picture file) over the whole target. */
final class Compositor {
    private final int frameWidth;
    private final int frameHeight;
    private final int width;
    private final int height;
    private final FilterRenderer3 drawer = new FilterRenderer3();
    private final QuadBuffers quad = new QuadBuffers(FlipMode.NONE);
    private FrameData frame;
    private int textureId = -1;

    Compositor(int frameWidth, int frameHeight, int width, int height) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.width = width;
        this.height = height;
        drawer.init(width, height);
    }

    void setFrame(FrameData frame) {
        this.frame = frame;
    }

    void render() {
        if (frame == null) {
            return;
        }
        Bitmap bitmap = frame.bitmap;
        if (bitmap == null && frame.path != null) {
            bitmap = BitmapFactory.decodeFile(frame.path);
        }
        if (bitmap == null) {
            return;
        }
        // The last argument is true only when the bitmap was decoded here from the file.
        textureId = GlUtil.loadTexture(bitmap, textureId, bitmap != frame.bitmap);
        drawer.draw(GlUtil.IDENTITY, quad.getDefaultVertexBuffer(), quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getBufferSize(), GlUtil.IDENTITY, quad.getTexBuffer(), textureId, quad.getArrayLength());
    }

    int getFrameWidth() {
        return frameWidth;
    }

    int getFrameHeight() {
        return frameHeight;
    }
}
