/*
 * Encoder that owns a recordable EGL context, sets up the ExportEncoder on it, and encodes one
 * frame per swapBuffers at the time last given to setPresentationTime.
 */
package com.brarilio.segment.box;

/** Encodes frames drawn on an EGL context of its own (recordable) into an mp4. */
final class FrameEncoder extends ExportEncoder {
    private EglCore eglCore;

    boolean prepare(int width, int height, int frameRate, String path) {
        eglCore = new EglCore(EglCore.FLAG_RECORDABLE);
        if (!eglCore.isValid()) {
            return false;
        }
        // Bitrate comes from the pixel count; a frame rate of 0 or below falls back to 25.
        return setup(eglCore, width, height, ThreadUtils2.bitrateForPixels(width * height), frameRate > 0 ? frameRate : 25, path);
    }

    void setPresentationTime(long ptsUs) {
        pendingPtsUs = ptsUs;
    }

    /**
     * Set before each swapBuffers; if it is not updated, the same time is used again.
     */
    private long pendingPtsUs;

    void swapBuffers() {
        encodeFrame(pendingPtsUs);
        drainEncoder();
    }

    long stop() {
        return finish();
    }

    @Override
    void release() {
        super.release();
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
}
