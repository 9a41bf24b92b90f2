package com.lansosdk.box;

import android.view.Surface;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an EGL surface over a window surface; frames are swapped to nowhere. */
public class EglWindowSurface {
    private Surface surface;

    public EglWindowSurface(EglCore core, Surface surface) {
        this.surface = surface;
    }

    public boolean isSurfaceValid() {
        return surface != null && surface.isValid();
    }

    public void makeCurrent() {
    }

    public void setPresentationTime(long nanos) {
    }

    public void swapBuffers() {
    }

    public void release() {
        surface = null;
    }
}
