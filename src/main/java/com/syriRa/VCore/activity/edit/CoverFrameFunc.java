package com.syriRa.VCore.activity.edit;

import rx.c;
import rx.k.f_2;

/**
 * Carries the exported video path and the cover path into the cover step. The incoming item is
 * ignored.
 */
class CoverFrameFunc implements f_2<Object, c<?>> {
    final EditVideoAccelerateActivity activity;
    final String coverPath;
    final String videoPath;

    /**
     * The argument order is video, then cover. Swapping them would write the frame to the video
     * path.
     */
    CoverFrameFunc(EditVideoAccelerateActivity activity, String videoPath, String coverPath) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    @Override
    public c<?> call(Object obj) {
        return c.a(new CoverFrameOnSubscribe(this));
    }
}
