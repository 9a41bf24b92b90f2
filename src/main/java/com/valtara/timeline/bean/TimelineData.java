package com.valtara.timeline.bean;

import com.valtara.timeline.config.CanvasConfig;

/**
 * The project's settings shared by the old editing views: the frame ratio being made.
 */
public class TimelineData {
    private static final TimelineData INSTANCE = new TimelineData();
    private int makeRatio = CanvasConfig.defaultMode;

    public static TimelineData instance() {
        return INSTANCE;
    }

    public int getMakeRatio() {
        return makeRatio;
    }
}
