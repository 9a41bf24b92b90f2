/*
 * Hub that hands out the main renderer, element callback, draw, timeline and function listeners.
 * It also receives preview pause, drag progress, drag end and time-flag selection events.
 */
package com.valtara.time3d.base;

import com.valtara.time3d.render.GLDrawMain;
import com.valtara.time3d.render.paint.IDrawInteractListener;

public interface IMainSupportListener {

    GLDrawMain getGlDrawMain();

    IEleMainActCallBack getMainActCallBack();

    /**
     * 回调事件监听
     */
    IDrawInteractListener getDrawInteractListener();

    /**
     * 时间轴回调事件监听
     */
    ITimeViewListener getTimeViewListener();

    /**
     *功能回调
     */
    IOptFunListener getOptFunListener();


    void pausePreview();

    void onStopDrag();

    void onDraging(int type, Object data);

    void onTimeFlagSelected(boolean isTouchKeyFrm);
}
