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
     *                 A fixed span (a computed range or an animation entry) keeps its times.
     */
    default void setRange(long inPoint, long duration) {
    }

    default void setInPoint(long inPoint) {
    }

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
