/*
 * Read-only set of trim, timing, width, speed, keyframe and state values that a thumbnail strip
 * draws a clip from.
 */
package com.valtara.timeline.refactor.video_clip;

import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;

import java.util.List;

public interface ThumbViewDataProvider {
    int getImgWidthCount();

    int getAddClipTrimOutOffset();

    boolean isVideoType();

    boolean isReversed();

    String getFilePath();

    boolean isLocked();

    long getMinTrimIn();

    long getInPoint();

    long getMaxDuration();

    long getTrimDuration();

    int getTrimInWidth();

    int getTrimOutLength();

    double getSpeed();

    List<KeyFrameDraft> getKeyFrame();

    int getClipLeftMargin();

    boolean isDeleted();
}
