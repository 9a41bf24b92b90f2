package com.brarilio.segment.box;

/** The EGL context of the camera's render thread. */
public class EglContextHolder extends EglCore {
    public EglContextHolder(int flags) {
        super(flags);
    }
}
