/*
 * Color picker callback in which hasSetColor defaults to true unless an implementer overrides it.
 */
package com.valtara.time3d.base;

public interface IColorChangeListener {

    /**
     * 是否已经选择了颜色
     */
    default boolean hasSetColor() {
        return true;
    }

    /**
     * 选择颜色后的回调
     */
    void selectColor(int color);

    /**
     * 获取选择前的颜色
     */
    int getPreSelectColor();
}
