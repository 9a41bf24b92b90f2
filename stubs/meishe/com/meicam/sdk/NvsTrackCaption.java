/*
 * Each apply method only stores the package id and returns true, and each setter stores its number
 * as given, so every getter returns what was last set, or null or zero if nothing was.
 */
package com.meicam.sdk;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: a modular caption on
 * a video track, with the context, renderer and animation packages applied to it.
 */
public class NvsTrackCaption extends NvsCaption {
    private String contextId;
    private String rendererId;
    private String animationId;
    private String inAnimationId;
    private String outAnimationId;
    private int animationPeriod;
    private int inAnimationDuration;
    private int outAnimationDuration;

    NvsTrackCaption(String text, long inPoint, long duration) {
        super(text, inPoint, duration);
    }

    /** null takes the package off. */
    public boolean applyModularCaptionContext(String packageId) {
        contextId = packageId;
        return true;
    }

    public String getModularCaptionContextPackageId() {
        return contextId;
    }

    public boolean applyModularCaptionRenderer(String packageId) {
        rendererId = packageId;
        return true;
    }

    public String getModularCaptionRendererPackageId() {
        return rendererId;
    }

    public boolean applyModularCaptionAnimation(String packageId) {
        animationId = packageId;
        return true;
    }

    public String getModularCaptionAnimationPackageId() {
        return animationId;
    }

    public boolean applyModularCaptionInAnimation(String packageId) {
        inAnimationId = packageId;
        return true;
    }

    public String getModularCaptionInAnimationPackageId() {
        return inAnimationId;
    }

    public boolean applyModularCaptionOutAnimation(String packageId) {
        outAnimationId = packageId;
        return true;
    }

    public String getModularCaptionOutAnimationPackageId() {
        return outAnimationId;
    }

    /** Milliseconds. */
    public void setModularCaptionAnimationPeroid(int period) {
        animationPeriod = period;
    }

    public int getModularCaptionAnimationPeroid() {
        return animationPeriod;
    }

    public void setModularCaptionInAnimationDuration(int duration) {
        inAnimationDuration = duration;
    }

    public int getModularCaptionInAnimationDuration() {
        return inAnimationDuration;
    }

    public void setModularCaptionOutAnimationDuration(int duration) {
        outAnimationDuration = duration;
    }

    public int getModularCaptionOutAnimationDuration() {
        return outAnimationDuration;
    }
}
