/*
 * Outer-ring keyframe with type code 10 whose size defaults to 3. Each copy method runs the base
 * mapping first, then moves outerRingSize to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyOuterRingSize extends KeyFrameBase<KeyOuterRingSize> {

    public KeyOuterRingSize(float inTimeS) {
        super(10, inTimeS);
    }


    /**
     * 外环大小
     */
    public float outerRingSize = 3;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.outerRingSize = outerRingSize;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        outerRingSize = iosKeyFrame.outerRingSize;
    }
}
