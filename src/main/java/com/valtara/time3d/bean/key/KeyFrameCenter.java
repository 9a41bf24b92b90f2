/*
 * Center keyframe with type code 1 holding x, y and z coordinates. These go to and from the
 * IOSKeyFrame x, y and z fields after the base mapping.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyFrameCenter extends KeyFrameBase<KeyFrameCenter> {

    public KeyFrameCenter(float inTimeS) {
        super(1, inTimeS);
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
