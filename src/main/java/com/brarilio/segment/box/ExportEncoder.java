package com.brarilio.segment.box;

import java.io.IOException;

/**
 * Encodes what is drawn on an EGL window surface into an mp4: setup makes the H.264 encoder and
 * its input surface on the given context, each encodeFrame swaps the drawn frame in at its time.
 * drainEncoder answers -2 once the encoder is gone or failed, otherwise the last frame time.
 */
class ExportEncoder {
    private VideoEncoder encoder;
    private SurfaceBaseB surface;
    private long lastPtsUs = -1;
    private boolean failed;

    void init() {
        lastPtsUs = -1;
        failed = false;
    }

    boolean setup(EglCore eglCore, int width, int height, int bitRate, int frameRate, String path) {
        try {
            encoder = new VideoEncoder();
            encoder.prepare(width, height, bitRate, frameRate, path);
            surface = new SurfaceBaseB(eglCore);
            if (!surface.createWindowSurface(encoder.getInputSurface())) {
                throw new IOException("no encoder surface");
            }
            return true;
        } catch (Exception e) {
            TLAPILog.e("video encoder setup error " + path, e);
            failed = true;
            release();
            return false;
        }
    }

    boolean makeCurrent() {
        return surface != null && surface.makeCurrent();
    }

    void start() {
        if (encoder != null) {
            try {
                encoder.start();
            } catch (RuntimeException e) {
                TLAPILog.e("video encoder start error", e);
                failed = true;
            }
        }
    }

    /** Hands the frame just drawn to the encoder at ptsUs. */
    void encodeFrame(long ptsUs) {
        if (surface != null && !failed) {
            surface.setPresentationTime(ptsUs * 1000L);
            surface.swapBuffers();
            lastPtsUs = ptsUs;
        }
    }

    long drainEncoder() {
        if (encoder == null || failed) {
            return -2L;
        }
        try {
            encoder.drain();
        } catch (RuntimeException e) {
            failed = true;
            return -2L;
        }
        return lastPtsUs;
    }

    /** Drains what is left and closes the file; returns the last frame time. */
    long finish() {
        drainEncoder();
        release();
        return lastPtsUs;
    }

    void release() {
        if (surface != null) {
            surface.releaseWindowSurface();
            surface = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }
}
