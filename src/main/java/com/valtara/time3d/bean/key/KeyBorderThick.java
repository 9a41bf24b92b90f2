/*
 * Keyframe with type code 11 holding a border thickness. Each copy method first runs the base
 * time, type and curve mapping, then moves borderThickness to or from the IOSKeyFrame field of
 * that name.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyBorderThick extends KeyFrameBase {


    public KeyBorderThick(float inTimeS) {
        super(11, inTimeS);
    }


    /**
     * 边框粗细
     */
    public float borderThickness;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.borderThickness = borderThickness;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        borderThickness = iosKeyFrame.borderThickness;
    }
}
