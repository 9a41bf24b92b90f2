/*
 * Opacity keyframe with type code 4 whose alpha defaults to 1. Each copy method runs the base
 * time, type and curve mapping, then moves alpha to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

/**
 * Alpha 关键帧
 */

public class KeyFrameAlpha extends KeyFrameBase {

    public KeyFrameAlpha(float inTimeS) {
        super(4, inTimeS);
    }

    /**
     * 透明度
     */
    public float alpha = 1;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.alpha = alpha;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        alpha = iosKeyFrame.alpha;
    }
}
