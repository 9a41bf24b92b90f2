/*
 * Inner-ring keyframe with type code 9 whose size defaults to 3. The base mapping runs first, then
 * innerRingSize moves to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyInnerRingSize extends KeyFrameBase {


    public KeyInnerRingSize(float inTimeS) {
        super(9, inTimeS);
    }


    /**
     * 内环大小
     */
    public float innerRingSize = 3;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.innerRingSize = innerRingSize;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        innerRingSize = iosKeyFrame.innerRingSize;
    }
}
