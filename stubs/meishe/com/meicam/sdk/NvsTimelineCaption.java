package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a caption on the
 * timeline.
 */
public class NvsTimelineCaption extends NvsCaption {
    NvsTimelineCaption(String text, long inPoint, long duration) {
        super(text, inPoint, duration);
    }
}
