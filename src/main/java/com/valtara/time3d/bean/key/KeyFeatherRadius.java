/*
 * Feather-radius keyframe with type code 6, the same code the getType fallback assigns to this
 * class. The base mapping runs first, then featherRadius moves to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyFeatherRadius extends KeyFrameBase {


    public KeyFeatherRadius(float inTimeS) {
        super(6, inTimeS);
    }



    /**
     * 羽化半径值
     */
    public float featherRadius = 0;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.featherRadius = featherRadius;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        featherRadius = iosKeyFrame.featherRadius;
    }
}
