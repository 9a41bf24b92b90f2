/*
 * Bundles an art flag and a photo index with the four scene durations, which the constructor hands
 * to SceneDurations before storing its own two fields.
 */
package com.android.anima.model;

import com.android.anima.scene.SceneDurations;

public class ConfigDescribe extends SceneDurations{
    public boolean isHasArt;
    public int photoIndex;

    public ConfigDescribe(boolean isHasArt,int photoIndex, float fullDuration, float aniDuration, float transiteDuration, float transiteAniDuration) {
        super(fullDuration, aniDuration, transiteDuration, transiteAniDuration);
        this.isHasArt=isHasArt;
        this.photoIndex=photoIndex;
    }
}
