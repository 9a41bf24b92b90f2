package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an animated sticker
 * on the timeline.
 */
public class NvsTimelineAnimatedSticker extends NvsAnimatedSticker {
    NvsTimelineAnimatedSticker(NvsTimeline timeline, String packageId, String customImagePath, long inPoint, long duration) {
        super(timeline, packageId, customImagePath, inPoint, duration);
    }
}
