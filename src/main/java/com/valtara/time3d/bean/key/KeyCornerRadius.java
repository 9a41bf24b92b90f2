/*
 * Keyframe with type code 12 holding a corner radius that defaults to 0. Each copy method runs the
 * base mapping first, then moves cornerRadius to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyCornerRadius extends KeyFrameBase {


    public KeyCornerRadius(float inTimeS) {
        super(12, inTimeS);
    }


    /**
     * 圆角半径
     */
    public float cornerRadius = 0;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.cornerRadius = cornerRadius;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        cornerRadius = iosKeyFrame.cornerRadius;
    }
}
