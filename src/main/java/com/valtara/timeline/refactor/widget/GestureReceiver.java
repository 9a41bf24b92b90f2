package com.valtara.timeline.refactor.widget;

import android.view.MotionEvent;

/**
 * Callbacks for a click, a long press, and the drags that follow a long press.
 */
public interface GestureReceiver {
    /**
     * 单击
     *
     * @param rawX 绝对坐标
     * @param rawY 绝对坐标
     */
    void clickReceive(float rawX, float rawY, float relativeTime, float timestamp);

    /**
     * 长按
     *
     * @param rawX 绝对坐标
     * @param rawY 绝对坐标
     */
    void longClickReceive(float rawX, float rawY);

    /**
     * 长按后的拖动事件
     *
     * @param event onTouch event
     */
    boolean longDragReceive(MotionEvent event);
}
