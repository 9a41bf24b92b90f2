/*
 * Trim-path end keyframe with type code 14, the item type of EffectCutPath.keyCutEndList. The base
 * mapping runs first, then end moves to or from IOSKeyFrame.end.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyCutEnd extends KeyFrameBase {


    /**
     * 修剪路径的结束值
     */
    public float end = 0;

    public KeyCutEnd(float inTimeS) {
        super(14, inTimeS);
    }



    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.end = end;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        end = iosKeyFrame.end;
    }
}
