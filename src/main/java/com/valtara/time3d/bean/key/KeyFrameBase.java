/*
 * Shared keyframe state: a time in seconds, a type code and optional easing data. Each subclass
 * shown fixes its code in the constructor and extends copyToIos and readFromIos, calling the base
 * version first so time, type and control points are mapped before its own fields.
 * getInterplatorValue turns a linear 0–1 progress into an eased one.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.draft.bean.IOSKeyFrame;
import com.valtara.time3d.util.EaseCubicInterpolator;

public class KeyFrameBase<T extends KeyFrameBase> implements IKeyFrameParam, Cloneable {


    public int interpolatorType = 0;

    /**
     * Cubic control points in the order AX, AY, BX, BY; an array is used only when its length is
     * exactly 4.
     */
    public float[] speedParams;

    public int speedType;

    /**
     * 入点时间时间
     */
    public float inTimeS;

    /**
     * 标记当前帧的类型。
     */
    public int type = -1;

    public KeyFrameBase(int type, float inTimeS) {
        this.inTimeS = inTimeS;
        this.type = type;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is shallow, so speedParams and any subclass list are shared unless the subclass
        // copies them itself.
        return super.clone();
    }

    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        iosKeyFrame.time = inTimeS;
        iosKeyFrame.curveSpeedType = speedType;
        iosKeyFrame.type = type;
        // When this check fails, the IOS control point fields keep whatever they already held.
        if (speedParams != null && speedParams.length == 4) {
            iosKeyFrame.controlPointAX = speedParams[0];
            iosKeyFrame.controlPointAY = speedParams[1];
            iosKeyFrame.controlPointBX = speedParams[2];
            iosKeyFrame.controlPointBY = speedParams[3];
        }
    }

    @Override
    public float getInTimeS() {
        return inTimeS;
    }

    /**
     * 根据 percent 返回插值器插值的结果
     *
     * @param percent 0~1
     * @return 返回插值处理后的结果。
     */
    public float getInterplatorValue(float percent) {
        // With type 0, percent 0.3 returns 0.3. Any other type eases through the four control
        // points, and a null or wrong-length array falls back to the linear value.
        if (interpolatorType == 0) {
            return percent;
        }
        if (speedParams != null && speedParams.length == 4) {
            return EaseCubicInterpolator.getInterpolation(percent, speedParams[0], speedParams[1], speedParams[2], speedParams[3]);
        }
        return percent;
    }


    @Override
    public int getType() {
        // Runs only while type is still -1, for example after readFromIos copied a -1. Classes
        // with codes above 7 are not listed here, so they keep -1.
        if (type == -1) {
            if (this instanceof KeyFrameLocate) {
                type = 0;
            } else if (this instanceof KeyFrameCenter) {
                type = 1;
            } else if (this instanceof KeyFrameScale) {
                type = 2;
            } else if (this instanceof KeyFrameRotate) {
                type = 3;
            } else if (this instanceof KeyFrameAlpha) {
                type = 4;
            } else if (this instanceof KeyFramePoints) {
                type = 5;
            } else if (this instanceof KeyFeatherRadius) {
                type = 6;
            } else if (this instanceof KeyThick) {
                type = 7;
            }
        }
        return type;
    }

    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        // The curve is restored only when all four points are nonzero; otherwise speedParams keeps
        // its prior value, which is null for a fresh keyframe.
        if (iosKeyFrame.controlPointAX != 0 && iosKeyFrame.controlPointBX != 0
                && iosKeyFrame.controlPointAY != 0 && iosKeyFrame.controlPointBY != 0) {
            speedParams = new float[4];
            speedParams[0] = iosKeyFrame.controlPointAX;
            speedParams[1] = iosKeyFrame.controlPointAY;
            speedParams[2] = iosKeyFrame.controlPointBX;
            speedParams[3] = iosKeyFrame.controlPointBY;
        }
        this.type = iosKeyFrame.type;
        inTimeS = iosKeyFrame.time;
        speedType = iosKeyFrame.curveSpeedType;
    }

    @Override
    public void setInTimeS(float newStartTime) {
        inTimeS = newStartTime;
    }
}
