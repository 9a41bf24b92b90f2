/*
 * Immutable history record holding the step it belongs to, the touched clip id and an EVENT_ code
 * that VideoTrackHistoryManager replays.
 */
package com.valtara.timeline.refactor.video_clip;

public class VideoClipChangeNode {

    public static final int EVENT_ADD = 1;
    public static final int EVENT_DELETE = 2;
    public static final int EVENT_MOVE = 3;
    public static final int EVENT_DISPATCH = 4;

    /**
     * Step number from VideoTrackHistoryManager; all nodes sharing it are undone or redone
     * together.
     */
    private final int index;
    private final int clipId;
    private final int event;

    public VideoClipChangeNode(int index, int clip, int event) {
        this.index = index;
        this.clipId = clip;
        this.event = event;
    }

    public int getClipId() {
        return clipId;
    }

    public int getEvent() {
        return event;
    }

    public int getIndex() {
        return index;
    }
}
