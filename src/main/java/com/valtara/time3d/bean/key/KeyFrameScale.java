/*
 * Scale keyframe with type code 2 storing width, height and thickness as percentages, where 100
 * means unchanged. The IOS form stores factors, so width 150 is written as x 1.5 and read back as
 * 150.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.draft.bean.IOSKeyFrame;

public class KeyFrameScale extends KeyFrameBase<KeyFrameScale> {

    public KeyFrameScale(float inTimeS) {
        super(2, inTimeS);
    }

    public static int MaxValue = 300;
    public static int MinValue = -300;
    //百分比，默认 100%
    public float height = 100f;

    //百分比，默认 100%
    public float width = 100f;

    //百分比，默认 100%
    public float thick = 100f;

    /**
     * 高宽相等且不为默认值、厚度仍为默认值时，用高度补齐厚度
     */
    public void checkFirstRecovery() {
        // Height 200, width 200 and thick 100 give thick 200; height 100, or height and width that
        // differ, leave thick unchanged.
        if (height != 100 && height == width && thick == 100) {
            thick = height;
        }
    }

    public void connectObjValue(KeyFrameScale objScale) {
        // Each value is multiplied by the other keyframe's factor, and a value strictly between -1
        // and 1 counts as 1 percent. Height 200 with objScale.height 50 gives 100; with 0.5 it
        // gives 2.
        if (objScale.height < 1 && objScale.height > -1) {
            height *= 0.01f;
        } else {
            height *= (objScale.height / 100f);
        }

        if (objScale.width < 1 && objScale.width > -1) {
            width *= 0.01f;
        } else {
            width *= (objScale.width / 100f);
        }
        if (objScale.thick < 1 && objScale.thick > -1) {
            thick *= 0.01f;
        } else {
            thick *= (objScale.thick / 100f);
        }
    }

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        //注意这里的单位    100%，200%  需要除以100
        iosKeyFrame.x = width / 100;
        iosKeyFrame.y = height / 100;
        iosKeyFrame.z = thick / 100;
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        width = iosKeyFrame.x * 100f;
        height = iosKeyFrame.y * 100f;
        thick = iosKeyFrame.z * 100f;
    }
}
