package com.brarilio.segment.box;

import android.opengl.EGLContext;

/** An EGL context sharing textures with another one (the segmentation engine's). */
public class EglCore2 extends EglCore {
    public EglCore2(EGLContext shared, int flags) {
        super(shared, flags);
    }
}
