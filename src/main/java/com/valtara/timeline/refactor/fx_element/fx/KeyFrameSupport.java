/*
 * Reads, writes and removes an element's float key-frame values by parameter key and timeline
 * time.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import java.util.Map;

public interface KeyFrameSupport {


    /**
     * FloatValue
     * 旋转
     * <br>
     * x轴缩放
     * <br>
     * y轴缩放
     * <br>
     * 横向平移
     * <br>
     * 纵向平移
     */

    String KEY_FRAME_ROTATION = "rotation";

    String KEY_FRAME_SCALE_X = "scaleX";

    String KEY_FRAME_SCALE_Y = "scaleY";

    String KEY_FRAME_TRANSLATION_X = "translationX";

    String KEY_FRAME_TRANSLATION_Y = "translationY";



    /**
     * Keys are strings such as the rotation, scale and translation constants above;
     * getKeyFrameName returns a map of string names.
     */
    double getFloatValAtTime(String key, long time);

    Map<String, String> getKeyFrameName();

    void removeKeyframeAtTime(String key, long time);

    void setFloatValAtTime(String key, double value, long time);
}
