/*
 * Event that carries a single long seek target, fixed in the constructor and read with getSeekTo.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventSeekTo {
    private long seekTo;

    public EventSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    public long getSeekTo() {
        return seekTo;
    }
}
