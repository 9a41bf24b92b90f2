package com.valtara.avee.engine.com.aveeopen.Design;

/** Playback state shared with the screens: the current track position in ms. */
public class PlaybackDesign {
    public static volatile long trackPosition = 0;
}
