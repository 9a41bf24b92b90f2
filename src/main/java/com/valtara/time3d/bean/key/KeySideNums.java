/*
 * Side-count keyframe with type code 8 holding an integer count that defaults to 3. The base
 * mapping runs first, then numberOfSides moves to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeySideNums extends KeyFrameBase {


    public KeySideNums(float inTimeS) {
        super(8, inTimeS);
    }


    /**
     * 边的数量
     */
    public int numberOfSides = 3;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.numberOfSides = numberOfSides;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        numberOfSides = iosKeyFrame.numberOfSides;
    }
}
