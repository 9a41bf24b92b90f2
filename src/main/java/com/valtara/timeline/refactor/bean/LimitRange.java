package com.valtara.timeline.refactor.bean;

/**
 * 时间轴的显示区域
 */

public class LimitRange {
    /**
     * 起始时间
     */
    public long start;
    /**
     * 结束点的时间
     */
    public long end;
}
