/*
 * Gets and sets a float volume; no range is enforced here.
 */
package com.brareto.animation_video.h.m.track;

public interface VolumeControl {

    void setVolume(float volume);

    float getVolume();
}
