package com.lansosdk.box;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: an EGL display and context; none is made. */
public class EglCore {
    public EglCore(int flags) {
    }

    public void release() {
    }
}
