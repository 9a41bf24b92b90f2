/*
 * Holds the user's recording choices as a Serializable value that screens pass to each other in
 * intent extras; the service reads it to size the video and to decide on audio. Defaults are level
 * 0, stop on lock on, audio on and portrait, with both encoder names null until they are set.
 */
package com.syriRa.VCore.activity.screen_record;

import java.io.Serializable;

/**
 * The recording choices: size level, orientation, microphone, floating bubble and lock behaviour,
 * and the encoders found on the device.
 */
public class ScreenRecordConfig implements Serializable {

    public enum LandSpaceState {
        SCREEN_PORTRAIT, SCREEN_LANDSPACE
    }

    /** Short side of the video per level: 0 720p, 1 1080p, 2 480p. */
    public static final int[] LEVEL_SHORT_SIDES = {720, 1080, 480};

    /**
     * Index into LEVEL_SHORT_SIDES; getShortSide treats any value outside 0..2 as 0.
     */
    private int screenLevel;
    private boolean hideFloating;
    private boolean stopRecordWhenLock = true;
    private boolean needAudio = true;
    private LandSpaceState landSpace = LandSpaceState.SCREEN_PORTRAIT;
    /**
     * Names of the found video and audio encoders. The service refuses to record while avc is null
     * and records without sound while aac is null.
     */
    private String avc;
    private String aac;

    public int getScreenLevel() {
        return screenLevel;
    }

    public void setScreenLevel(int screenLevel) {
        this.screenLevel = screenLevel;
    }

    public int getShortSide() {
        // Out-of-range levels fall back to index 0, so a level of 3 or -1 both return 720.
        return LEVEL_SHORT_SIDES[screenLevel >= 0 && screenLevel < LEVEL_SHORT_SIDES.length ? screenLevel : 0];
    }

    public boolean isHideFloating() {
        return hideFloating;
    }

    public void setHideFloating(boolean hideFloating) {
        this.hideFloating = hideFloating;
    }

    public boolean isStopRecordWhenLock() {
        return stopRecordWhenLock;
    }

    public void setStopRecordWhenLock(boolean stopRecordWhenLock) {
        this.stopRecordWhenLock = stopRecordWhenLock;
    }

    public boolean isNeedAudio() {
        return needAudio;
    }

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public boolean isLandSpace() {
        return landSpace == LandSpaceState.SCREEN_LANDSPACE;
    }

    public void setLandSpace(LandSpaceState landSpace) {
        this.landSpace = landSpace;
    }

    public String getAvc() {
        return avc;
    }

    public void setAvc(String avc) {
        this.avc = avc;
    }

    public String getAac() {
        return aac;
    }

    public void setAac(String aac) {
        this.aac = aac;
    }
}
