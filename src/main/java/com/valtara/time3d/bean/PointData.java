/*
 * A pen path point with its position in two forms, plain x/y and the gl_ pair, plus optional left
 * and right curve handles in each form. setRoundCorner sets both sides of the point together.
 * clone gives a shallow copy, since Object.clone copies the handle array references.
 */
package com.valtara.time3d.bean;

import java.io.Serializable;

public class PointData implements Serializable, Cloneable {

    public float x, y;

    public float ctl_left[], ctl_right[];
    public float gl_x, gl_y;
    public float gl_ctl_left[], gl_ctl_right[];
    public boolean isLeftCorner, isRightCorner; //是否是弯曲点位
    public boolean autoCreateCtl; //是否是自动计算的， 当点由直角变为圆角
    public boolean isCornerConnect = false; //是否圆角，实际连线时还是用圆角。

    public PointData(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Turning rounding off drops all four handle arrays. Turning it on sets autoCreateCtl when
     * isLeftCorner is not yet set.
     */
    public void setRoundCorner(boolean cornerConnect) {
        if (cornerConnect) {
            if (!isLeftCorner || !isLeftCorner) {
                autoCreateCtl = true;
            }
        } else {
            ctl_left = null;
            ctl_right = null;

            gl_ctl_left = null;
            gl_ctl_right = null;
            isCornerConnect = true;
        }
        isLeftCorner = cornerConnect;
        isRightCorner = cornerConnect;
    }

    @Override
    public PointData clone() {
        PointData newData = null;
        try {
            newData = (PointData) super.clone();
        } catch (CloneNotSupportedException e) {
            // PointData implements Cloneable, so super.clone does not throw here.
            newData = new PointData(0, 0);
        }
        return newData;
    }
}
