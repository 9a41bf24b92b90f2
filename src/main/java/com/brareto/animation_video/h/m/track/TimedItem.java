package com.brareto.animation_video.h.m.track;

/**
 * 基础时间定义
 */
public interface TimedItem {

    /**
     * 显示时间range
     *
     * @param inPoint  入点
     * @param duration 显示时间
     */
    void setRange(long inPoint, long duration);

    void setInPoint(long inPoint);

    /**
     * @return 总显示时间
     */
    long getDuration();

    /**
     * @return 入点
     */
    long getInPoint();

    /**
     * There is no setter for it; only in-point and duration can be set.
     */
    long getOutPoint();

}
