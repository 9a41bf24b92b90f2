/*
 * Copies a timed item's in and out points, and for trimmable items its trim points, each
 * multiplied by 1000.
 */
package com.brareto.animation_video.engine.draft.base;

import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TrimmableItem;

public class AxisDraft {
    public AxisDraft(TimedItem item) {
        // For example, an in point of 2500 is stored as 2500000.
        inPoint = (item.getInPoint() * 1000L);
        outPoint = (item.getOutPoint() * 1000L);
        // Items that are not trimmable keep trimIn and trimOut at 0.
        if (item instanceof TrimmableItem) {
            trimIn = ((TrimmableItem) item).getTrimIn() * 1000L;
            trimOut = ((TrimmableItem) item).getTrimOut() * 1000L;
        }
    }

    public long inPoint;
    public long outPoint;
    public long trimIn;
    public long trimOut;
}
