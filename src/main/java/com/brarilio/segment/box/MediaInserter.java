/*
 * open only stores the settings, so it must come before prepare. prepare passes them to setup with
 * a bit rate chosen from the pixel count, and makes the surface current only when setup succeeds.
 */
package com.brarilio.segment.box;

/** The transcoder's encoder: 25 fps at the size's usual bit rate, on the given EGL context. */
final class MediaInserter extends ExportEncoder {
    private EglCore eglCore;
    private int width;
    private int height;
    private String path;
    private boolean ready;

    void open(EglCore eglCore, int width, int height, String path) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    void prepare() {
        ready = setup(eglCore, width, height, ThreadUtils2.bitrateForPixels(width * height), 25, path);
        if (ready) {
            makeCurrent();
        }
    }

    void writeFrame(long ptsUs) {
        encodeFrame(ptsUs);
    }

    long checkState() {
        // -2 means prepare did not succeed; nothing is drained then.
        return ready ? drainEncoder() : -2L;
    }

    long stop() {
        return finish();
    }
}
