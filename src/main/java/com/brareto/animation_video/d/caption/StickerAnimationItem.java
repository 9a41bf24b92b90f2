/*
 * Wraps one animation slot of a timeline animated sticker, named by its type string, as a
 * trimmable timeline item. It reads and writes the sticker's own values on every call instead of
 * caching them. The duration and period accessors go to the sticker whatever the type, and only
 * getPackageId depends on the type.
 */
package com.brareto.animation_video.d.caption;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

public class StickerAnimationItem implements TypedTrimmableItem {

    private final String type;
    private final NvsTrackAnimatedSticker sticker;

    public StickerAnimationItem(String type, NvsTrackAnimatedSticker sticker) {
        this.type = type;
        this.sticker = sticker;
    }

    @Override
    public int getInDuration() {
        return sticker.getAnimatedStickerInAnimationDuration();
    }

    @Override
    public long getDuration() {
        // Length is the raw out point minus the raw in point, divided by 1000 and truncated; for
        // example in 2,000,000 and out 5,000,000 give 3000.
        return (sticker.getOutPoint() - sticker.getInPoint()) / 1000;
    }

    @Override
    public long getInPoint() {
        return sticker.getInPoint() / 1000;
    }

    @Override
    public long getOutPoint() {
        return sticker.getOutPoint() / 1000;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getPeriod() {
        return sticker.getAnimatedStickerAnimationPeriod();
    }

    @Override
    public String getPackageId() {
        // "in", "out" and "period" each read their own package id from the sticker; any other type
        // falls through to the empty string below.
        switch (type) {
            case "in":
                return sticker.getAnimatedStickerInAnimationPackageId();
            case "out":
                return sticker.getAnimatedStickerOutAnimationPackageId();
            case "period":
                return sticker.getAnimatedStickerPeriodAnimationPackageId();

        }
        return "";
    }

    @Override
    public void setPeriod(int period) {
        sticker.setAnimatedStickerAnimationPeriod(period);
    }

    @Override
    public void setInDuration(int duration) {
        sticker.setAnimatedStickerInAnimationDuration(duration);
    }

    @Override
    public void setOutDuration(int duration) {
        sticker.setAnimatedStickerOutAnimationDuration(duration);
    }

    @Override
    public int getOutDuration() {
        return sticker.getAnimatedStickerOutAnimationDuration();
    }

}
