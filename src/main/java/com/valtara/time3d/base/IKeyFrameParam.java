/*
 * Serializable keyframe parameter with an in-time, a type and two interpolator codes.
 */
package com.valtara.time3d.base;

import java.io.Serializable;

public interface IKeyFrameParam extends Serializable {

    int INTERPOLATOR_NORMAL = 0;
    int INTERPOLATOR_BEZIER = 1;

    //出现时间
    float getInTimeS();
    void setInTimeS(float time);
    int getType();

}
