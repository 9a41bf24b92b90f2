/*
 * Exposes one animation slot ("in", "out" or "period") of a track caption through TypedTimedItem,
 * reading and writing the caption directly so values reflect it at call time. For every type the
 * accessors reach the same caption properties. getZOrder and setFlags handle the in-animation
 * duration, and getCount and setVisible the out-animation duration. getState and setZOrder handle
 * the animation period. Only getPath depends on type.
 */
package com.brareto.animation_video.d.caption;

import com.meicam.sdk.NvsTrackCaption;
import com.brareto.animation_video.h.m.track.TypedTimedItem;

public class CaptionAnimationItem implements TypedTimedItem {

    private final NvsTrackCaption caption;
    private final String type;

    public CaptionAnimationItem(String type, NvsTrackCaption caption) {
        this.type = type;
        this.caption = caption;
    }

    @Override
    public int getZOrder() {
        return caption.getModularCaptionInAnimationDuration();
    }

    @Override
    public long getDuration() {
        // Example: an in point of 2,000,000 and an out point of 5,000,000 give a duration of 3000.
        return (caption.getOutPoint() - caption.getInPoint()) / 1000;
    }

    @Override
    public long getInPoint() {
        return caption.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return caption.getOutPoint() / 1000;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getState() {
        return caption.getModularCaptionAnimationPeroid();
    }

    @Override
    public String getPath() {
        String assetId;
        // Each type returns the package id of its own animation; any other type returns an empty
        // string.
        switch (type) {
            case "in":
                assetId = caption.getModularCaptionInAnimationPackageId();
                break;
            case "out":
                assetId = caption.getModularCaptionOutAnimationPackageId();
                break;
            case "period":
                assetId = caption.getModularCaptionAnimationPackageId();
                break;
            default:
                assetId = "";
                break;
        }
        return assetId;
    }

    @Override
    public void setZOrder(int duration) {
        caption.setModularCaptionAnimationPeroid(duration);
    }

    @Override
    public void setFlags(int duration) {
        caption.setModularCaptionInAnimationDuration(duration);
    }

    @Override
    public void setVisible(int duration) {
        caption.setModularCaptionOutAnimationDuration(duration);
    }

    @Override
    public int getCount() {
        return caption.getModularCaptionOutAnimationDuration();
    }
}
