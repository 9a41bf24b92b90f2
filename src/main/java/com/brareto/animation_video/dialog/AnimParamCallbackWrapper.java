/*
 * Adapts a TrackClip of TypedTrimmableItem entries to AnimParamCallback. The "in", "period" and
 * "out" keys are routed to different TrackClip setters and getters. Both write methods run the
 * supplied onChanged runnable afterwards so the owner can react, while the reads have no side
 * effects.
 */
package com.brareto.animation_video.dialog;

import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.animation_video.ui.AnimationFragment;

public class AnimParamCallbackWrapper implements AnimParamCallback {

    private final TrackClip<TypedTrimmableItem> animParams;
    private final Runnable onChanged;

    public AnimParamCallbackWrapper(TrackClip<TypedTrimmableItem> animParams, Runnable onChanged){
        this.animParams = animParams;
        this.onChanged = onChanged;
    }

    @Override
    public int getItemCount() {
        return animParams.getLayer();
    }

    @Override
    public String getItemValue(String id) {
        String value = null;
        // Scans every item and keeps the package id of the last one whose type equals id, so the
        // result is null when none match; id must not be null because equals is called on it.
        for (TypedTrimmableItem item : animParams.getItems()) {
            String type = item.getType();
            if (id.equals(type)){
                value = item.getPackageId();
            }
        }
        return value;
    }

    @Override
    public void setTiming(String key, int total) {
        // An unknown key falls through without any write, yet onChanged below still runs.
        switch (key){
            case "in":
                animParams.setLayer(total);
                break;
            case "period":
                animParams.setIndex(total);
                break;
            case "out":
                animParams.setSpeed(total);
                break;
        }
        onChanged.run();
    }

    @Override
    public int getTiming(String key) {
        switch (key){
            case "in":
                return animParams.getTrackIndex();
            case "period":
                return animParams.getCount();
            case "out":
                return animParams.getIndex();
        }
        // Any key other than the three named ones reads as 0.
        return 0;
    }

    @Override
    public void setItemValue(String id, String key, String userStr, AnimationFragment.ReadyCallback callback) {
        switch (key){
            case "in":
                animParams.setLabel(id, userStr);
                break;
            case "period":
                animParams.setText(id, userStr);
                break;
            case "out":
                animParams.setTitle(id, userStr);
                break;
        }
        // The caller's ReadyCallback runs first and onChanged second; as with setTiming, both run
        // even for an unrecognised key.
        callback.onReady();
        onChanged.run();
    }
}
