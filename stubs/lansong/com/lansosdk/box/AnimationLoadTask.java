package com.lansosdk.box;

import f.d.b.s;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: draws a mask animation's frames off the caller's thread. */
public class AnimationLoadTask implements Runnable {
    private final LSOMaskAnimation animation;
    private final s composition;

    public AnimationLoadTask(LSOMaskAnimation animation, s composition) {
        this.animation = animation;
        this.composition = composition;
    }

    @Override
    public void run() {
        try {
            animation.bitmaps = LSOMaskAnimation.createMaskBitmaps(composition);
            LSOMaskAnimation.markLoaded(animation);
        } catch (Exception e) {
            LSOLog.e("mask animation load error", e);
        }
        LSOMaskAnimation.clearLoadThread(animation);
    }
}
