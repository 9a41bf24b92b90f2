/*
 * Position keyframe with type code 0, the same code the getType fallback gives this class. Its x,
 * y and z go to and from the IOSKeyFrame fields of the same names after the base mapping.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

/**
 * 位置关键帧动画
 */

public class KeyFrameLocate extends KeyFrameBase<KeyFrameLocate> {

    public KeyFrameLocate(float inTimeS) {
        super(0, inTimeS);
    }


    public float x;

    public float y;

    public float z;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.x = x;
        iosKeyFrame.y = y;
        iosKeyFrame.z = z;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        x = iosKeyFrame.x;
        y = iosKeyFrame.y;
        z = iosKeyFrame.z;
    }
}
