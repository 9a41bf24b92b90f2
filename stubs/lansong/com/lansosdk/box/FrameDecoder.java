package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: makes a photo album's frames: the frame at a time is drawn by its
 * group's AE composition (see f.d.b.s) into RGBA pixels.
 */
public class FrameDecoder {
    private final List<FrameGroup> groups;
    private final int totalFrames;
    private Bitmap canvasBitmap;

    public FrameDecoder(List<FrameGroup> groups, int totalFrames) {
        this.groups = groups;
        this.totalFrames = totalFrames;
    }

    public void start() {
    }

    /** false when the time is past the album or the buffer is too small. */
    public synchronized boolean readFrame(byte[] out, long timeUs) {
        if (groups.isEmpty()) {
            return false;
        }
        FrameGroup first = groups.get(0);
        long frameUs = first.composition.D();
        if (frameUs <= 0 || out.length < first.width * first.height * 4) {
            return false;
        }
        int frame = (int) (timeUs / frameUs);
        if (frame >= totalFrames) {
            return false;
        }
        for (FrameGroup g : groups) {
            int count = g.composition.w();
            if (frame < count || g == groups.get(groups.size() - 1)) {
                if (canvasBitmap == null) {
                    canvasBitmap = Bitmap.createBitmap(g.width, g.height, Bitmap.Config.ARGB_8888);
                }
                canvasBitmap.eraseColor(0);
                g.composition.n(Math.min(frame, count - 1));
                g.composition.draw(new Canvas(canvasBitmap));
                canvasBitmap.copyPixelsToBuffer(ByteBuffer.wrap(out));
                return true;
            }
            frame -= count;
        }
        return false;
    }

    public synchronized void release() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
    }
}
