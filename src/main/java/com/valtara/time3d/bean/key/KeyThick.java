/*
 * Pen-thickness keyframe with type code 7, matching the getType fallback for this class. The base
 * mapping runs first, then thick moves to or from the IOSKeyFrame.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyThick extends KeyFrameBase {

    public KeyThick(float inTimeS) {
        super(7, inTimeS);
    }


    /**
     * 画笔粗细
     */
    public float thick = 0;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.thick = thick;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        thick = iosKeyFrame.thick;
    }
}
