/*
 * Stores the animation package ids and durations and plays nothing; the SDK animates the sticker
 * with them.
 */
package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: an animated sticker
 * on a video track, with the in, out and period animations applied to it.
 */
public class NvsTrackAnimatedSticker extends NvsAnimatedSticker {
    private String inAnimationId;
    private String outAnimationId;
    private String periodAnimationId;
    private int inAnimationDuration;
    private int outAnimationDuration;
    private int animationPeriod;

    NvsTrackAnimatedSticker(NvsTimeline timeline, String packageId, String customImagePath, long inPoint, long duration) {
        super(timeline, packageId, customImagePath, inPoint, duration);
    }

    /** null takes the animation off. */
    public boolean applyAnimatedStickerInAnimation(String packageId) {
        inAnimationId = packageId;
        return true;
    }

    public boolean applyAnimatedStickerOutAnimation(String packageId) {
        outAnimationId = packageId;
        return true;
    }

    public boolean applyAnimatedStickerPeriodAnimation(String packageId) {
        periodAnimationId = packageId;
        return true;
    }

    public String getAnimatedStickerInAnimationPackageId() {
        return inAnimationId;
    }

    public String getAnimatedStickerOutAnimationPackageId() {
        return outAnimationId;
    }

    public String getAnimatedStickerPeriodAnimationPackageId() {
        return periodAnimationId;
    }

    /** Milliseconds. */
    public void setAnimatedStickerInAnimationDuration(int duration) {
        inAnimationDuration = duration;
    }

    public int getAnimatedStickerInAnimationDuration() {
        return inAnimationDuration;
    }

    public void setAnimatedStickerOutAnimationDuration(int duration) {
        outAnimationDuration = duration;
    }

    public int getAnimatedStickerOutAnimationDuration() {
        return outAnimationDuration;
    }

    public void setAnimatedStickerAnimationPeriod(int period) {
        animationPeriod = period;
    }

    public int getAnimatedStickerAnimationPeriod() {
        return animationPeriod;
    }
}
