/*
 * Event that carries a refresh type, a by-hand flag and a clip time point; the shorter
 * constructors chain to the three-argument one and fill in defaults.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventTimelinePreviewRefresh {
    private boolean operateTimelineByHand;
    private long clipTimePoint;
    /**
     * Uses defaults for everything: type 0, flag false, time point 0.
     */
    public EventTimelinePreviewRefresh(){
        this(0,false,0);
    }

    public EventTimelinePreviewRefresh(int type) {
        this(type, false, 0);
    }

    public EventTimelinePreviewRefresh(int type, boolean operateTimelineByHand, long clipTimePoint) {
        this.type = type;
        this.operateTimelineByHand = operateTimelineByHand;
        this.clipTimePoint = clipTimePoint;
    }

    public long getClipTimePoint() {
        return clipTimePoint;
    }

    public int getType() {
        return type;
    }

    /**
     * Declared below the getters but has no initializer, so the value the constructor sets stands.
     */
    private int type;

    public boolean isOperateTimelineByHand() {
        return operateTimelineByHand;
    }
}
