/*
 * Trim-path start keyframe with type code 13, the item type of EffectCutPath.keyCutStartList. The
 * base mapping runs first, then start moves to or from IOSKeyFrame.start.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyCutStart extends KeyFrameBase {

    /**
     * 修剪路径的开始值
     */
    public float start = 0f;

    public KeyCutStart(float inTimeS) {
        super(13, inTimeS);
    }


    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.start = start;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        start = iosKeyFrame.start;
    }
}
