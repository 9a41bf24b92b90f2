/*
 * Holds one effect bean and the time ranges in which it plays, and answers whether the effect is
 * active at a given second. An exclude range with a higher section index than the matching range
 * overrides it. Start and end times are only stored and returned here; isActiveAt uses the ranges
 * alone.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import com.syriRa.VCore.entity.DanceLifeBean;

import java.util.ArrayList;
import java.util.List;

public class DanceLifeClip {

    private final DanceLifeBean bean;

    private float startTime;
    private float endTime;

    private List<TimeRange> ranges = new ArrayList<>();

    private List<TimeRange> excludeRanges;

    public DanceLifeClip(DanceLifeBean bean) {
        this.bean = bean;
    }

    public DanceLifeBean getBean() {
        return bean;
    }

    public float getEndTime() {
        return endTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public List<TimeRange> getRanges() {
        return ranges;
    }

    /**
     * Picks the last range in the list that contains time, so later entries win where ranges
     * overlap. It then returns false if any exclude range with a higher section index also
     * contains time. Example: the matched range has index 1 and an exclude range with index 2
     * covers the time, so the result is false; an exclude range with index 0 is ignored. With no
     * matching range the result is false.
     */
    public boolean isActiveAt(float time) {
        /**
         * 得到当前的range
         */
        TimeRange current = null;
        if (ranges != null) {
            for (TimeRange range : ranges) {
                if (range.isTimeInRange(time)) {
                    current = range;
                }
            }
        }
        /**
         * 如果当前时间 有效，再判断 当前时间是否有子效果
         */
        if (current != null && excludeRanges != null) {
            for (TimeRange range : excludeRanges) {
                /**
                 * 获取 大于 current 的ranage
                 */
                if (range.getSectionIndex() > current.getSectionIndex() && range.isTimeInRange(time)) {
                    return false;
                }
            }
            return true;
        }

        return current != null;
    }

    public void setExcludeRanges(List<TimeRange> excludeRanges) {
        this.excludeRanges = excludeRanges;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }
}
