/*
 * Holds four float durations, a full one, an animation one and two for the transition, set in the
 * constructor and changeable through setters. The code fixes no unit and checks no relation
 * between them, so any values, negative included, are kept as given.
 */
package com.android.anima.scene;

public class SceneDurations {

    protected float fullDuration;
    protected float aniDuration;
    protected float TransiteDuration;
    protected float TransiteAniDuration;

    /**
     * Arguments are stored in the order full, animation, transition, transition animation.
     */
    public SceneDurations(float fullDuration, float aniDuration, float transiteDuration, float transiteAniDuration) {
        this.fullDuration = fullDuration;
        this.aniDuration = aniDuration;
        TransiteDuration = transiteDuration;
        TransiteAniDuration = transiteAniDuration;
    }

    public float getAniDuration() {
        return aniDuration;
    }

    public float getFullDuration() {
        return fullDuration;
    }

    public float getTransiteAniDuration() {
        return TransiteAniDuration;
    }

    public float getTransiteDuration() {
        return TransiteDuration;
    }

    public void setAniDuration(float aniDuration) {
        this.aniDuration = aniDuration;
    }

    public void setFullDuration(float fullDuration) {
        this.fullDuration = fullDuration;
    }

    public void setTransiteAniDuration(float transiteAniDuration) {
        TransiteAniDuration = transiteAniDuration;
    }

    public void setTransiteDuration(float transiteDuration) {
        TransiteDuration = transiteDuration;
    }
}
