/*
 * Rotation keyframe with type code 3 holding angles about the X, Y and Z axes. It reuses the
 * IOSKeyFrame x, y and z fields that the position and center keyframes also use, so the type code
 * written by the base mapping is what tells the values apart.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

/**
 * 关键帧旋转属性
 */

public class KeyFrameRotate extends KeyFrameBase<KeyFrameRotate> {

    public KeyFrameRotate(float inTimeS) {
        super(3, inTimeS);
    }

    /**
     * 绕 X 轴的旋转角度
     */
    public float xDegree = 0;

    /**
     * 绕 Y 轴的旋转角度
     */
    public float yDegree = 0;

    /**
     * 绕 Z 轴的旋转角度
     */
    public float zDegree = 0;

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        iosKeyFrame.x = xDegree;
        iosKeyFrame.y = yDegree;
        iosKeyFrame.z = zDegree;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        xDegree = iosKeyFrame.x;
        yDegree = iosKeyFrame.y;
        zDegree = iosKeyFrame.z;
    }
}
