package com.meicam.sdk;

/** Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: the sound format of a timeline. */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
