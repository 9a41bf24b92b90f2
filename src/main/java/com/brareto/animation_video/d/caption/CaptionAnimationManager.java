/*
 * Manages the in, out and period animations of one track caption, installing each from an archive
 * through AssetPackageLoader and tracking it as a CaptionAnimationItem in items. setText applies
 * the period animation, setLabel the in animation and setTitle the out animation. A period
 * animation cannot coexist with the other two, so applying one removes the conflicting ones.
 * setIndex, setLayer and setSpeed set durations on the matching item, and the getters read them
 * back. applyDraft and toDraft convert this state to and from an AnimationDraft, using the asset
 * ids and archive paths kept in the fields.
 */
package com.brareto.animation_video.d.caption;

import android.text.TextUtils;

import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsTrackCaption;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTimedItem;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptionAnimationManager implements TrackClip<TypedTimedItem> {

    private final NvsTrackCaption caption;
    /**
     * Shared with callers through getItems. The setters keep one item per type as long as the list
     * is changed only here.
     */
    private final List<TypedTimedItem> items;

    /**
     * Package id and archive path of each applied animation. They become non-null only in the
     * install callbacks, are cleared on removal, and are copied out by toDraft.
     */
    private String periodAssetId;
    private String inAssetId;
    private String outAssetId;
    private String periodAsset;
    private String inAsset;
    private String outAsset;

    public CaptionAnimationManager(NvsCaption caption) {
        // A caption that is not an NvsTrackCaption fails here with ClassCastException.
        this.caption = (NvsTrackCaption) caption;
        this.items = new ArrayList<>();
    }

    @Override
    public List<TypedTimedItem> getItems() {
        return items;
    }

    /**
     * Returns the out-animation duration read from the first "out" item, or 0 when there is none.
     */
    @Override
    public int getCount() {
        int outDuration = 0;
        for (TypedTimedItem item : items) {
            if (item.getType().equals("out")) {
                outDuration = item.getCount();
                break;
            }
        }
        return outDuration;
    }

    /**
     * Returns the period read from the first "period" item, or 0 when there is none.
     */
    @Override
    public int getIndex() {
        int inDuration = 0;
        for (TypedTimedItem item : items) {
            if (item.getType().equals("period")) {
                inDuration = item.getState();
                break;
            }
        }
        return inDuration;
    }

    @Override
    public int getLayer() {
        // Caption length from its in and out points divided by 1000 and cast to int; for example,
        // 0 and 4,000,000 give 4000.
        return (int) ((caption.getOutPoint() - caption.getInPoint()) / 1000L);
    }

    /**
     * Returns the in-animation duration read from the first "in" item, or 0 when there is none.
     */
    @Override
    public int getTrackIndex() {
        int inDuration = 0;
        for (TypedTimedItem item : items) {
            if (item.getType().equals("in")) {
                inDuration = item.getZOrder();
                break;
            }
        }
        return inDuration;
    }

    @Override
    public void setLabel(String path, String asset) {
        // path is the asset package id and asset is the archive path. Type 11 makes
        // unpackAndInstall look for a "captioninanimation" file, and a null path removes the in
        // animation instead. Because unpackAndInstall calls back before returning, items and
        // fields are already updated when setLabel returns.
        if (path != null) {
            AssetPackageLoader.unpackAndInstall(11,
                    path,
                    new File(asset),
                    new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onSuccess(String packageId) {
                            // A period animation cannot stay beside an in animation, so it is
                            // cleared together with its item.
                            if (!TextUtils.isEmpty(caption.getModularCaptionAnimationPackageId())) {
                                caption.applyModularCaptionAnimation(null);
                                // Matches are collected first and then removed with removeAll,
                                // because removing from items inside a for-each over it would
                                // throw ConcurrentModificationException.
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("period")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                            }
                            // The old "in" item is replaced only when the caption accepts the
                            // package; the fields below are updated either way.
                            if (caption.applyModularCaptionInAnimation(packageId)) {
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("in")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                                items.add(new CaptionAnimationItem("in", caption));
                            }
                            periodAssetId = null;
                            periodAsset = null;
                            inAssetId = packageId;
                            inAsset = asset;
                        }

                        // Install failures are only shown as a toast; items and fields stay as
                        // they were.
                        @Override
                        public void onError(String error) {
                            ToastUtils2.show(error);
                        }
                    });
        } else {
            // Fields and items are cleared only if the caption reports that the removal succeeded.
            if (caption.applyModularCaptionInAnimation(null)) {
                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                for (TypedTimedItem item : items) {
                    if (item.getType().equals("in")) {
                        itemsToRemove.add(item);
                    }
                }
                items.removeAll(itemsToRemove);
                inAssetId = null;
                inAsset = null;
            }
        }
    }

    /**
     * Order matters: each setter installs synchronously and adds its item before the following
     * duration call, which would otherwise find no item to change. setText clears in and out, and
     * setLabel or setTitle clear the period. So a draft holding both a period and an in or out
     * animation ends with only the in or out one.
     */
    public void applyDraft(AnimationDraft animation) {
        if (animation == null) return;

        if (animation.periodAnimAssetId != null && animation.periodAnimAsset != null) {
            setText(animation.periodAnimAssetId, animation.periodAnimAsset);
            setIndex((int) animation.periodDuration);
        }
        if (animation.inAnimAssetId != null && animation.inAnimAsset != null) {
            setLabel(animation.inAnimAssetId, animation.inAnimAsset);
            setLayer((int) animation.inDuration);
        }
        if (animation.outAnimAssetId != null && animation.outAnimAsset != null) {
            setTitle(animation.outAnimAssetId, animation.outAnimAsset);
            setSpeed((int) animation.outDuration);
        }
    }

    /**
     * Durations are read back from the items, so an animation without an item is saved with 0.
     */
    public AnimationDraft toDraft() {
        AnimationDraft animation = new AnimationDraft();
        animation.periodAnimAssetId = periodAssetId;
        animation.inAnimAssetId = inAssetId;
        animation.outAnimAssetId = outAssetId;
        animation.periodAnimAsset = periodAsset;
        animation.inAnimAsset = inAsset;
        animation.outAnimAsset = outAsset;
        animation.inDuration = getTrackIndex();
        animation.outDuration = getCount();
        animation.periodDuration = getIndex();
        return animation;
    }

    @Override
    public void setText(String path, String asset) {
        // Applies the period animation with type 10, "captionanimation". The arguments and the
        // null-path removal work as in setLabel.
        if (path != null) {
            AssetPackageLoader.unpackAndInstall(10,
                    path,
                    new File(asset),
                    new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onSuccess(String packageId) {
                            // A period animation excludes both the in and the out animation, so
                            // each one present is cleared first together with its item.
                            if (!TextUtils.isEmpty(caption.getModularCaptionInAnimationPackageId())) {
                                caption.applyModularCaptionInAnimation(null);
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("in")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                            }
                            if (!TextUtils.isEmpty(caption.getModularCaptionOutAnimationPackageId())) {
                                caption.applyModularCaptionOutAnimation(null);
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("out")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                            }
                            if (caption.applyModularCaptionAnimation(packageId)) {
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("period")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                                items.add(new CaptionAnimationItem("period", caption));
                            }
                            // All six fields are reset so that toDraft records the period
                            // animation alone.
                            periodAssetId = packageId;
                            periodAsset = asset;
                            inAssetId = null;
                            inAsset = null;
                            outAssetId = null;
                            outAsset = null;
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtils2.show(error);
                        }
                    });
        } else {
            if (caption.applyModularCaptionAnimation(null)) {
                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                for (TypedTimedItem item : items) {
                    if (item.getType().equals("period")) {
                        itemsToRemove.add(item);
                    }
                }
                items.removeAll(itemsToRemove);
                periodAssetId = null;
                periodAsset = null;
            }
        }
    }

    @Override
    public void setSpeed(int duration) {
        // Sets the out-animation duration on every "out" item; with none, it does nothing.
        for (TypedTimedItem item : items) {
            if (item.getType().equals("out")) {
                item.setVisible(duration);
            }
        }
    }

    @Override
    public void setTitle(String path, String asset) {
        // Applies the out animation with type 12, "captionoutanimation"; a null path removes it.
        if (path != null) {
            AssetPackageLoader.unpackAndInstall(12,
                    path,
                    new File(asset),
                    new AssetPackageLoader.AssetPackageCallback() {
                        @Override
                        public void onSuccess(String packageId) {
                            // As in setLabel, an existing period animation is cleared first.
                            if (!TextUtils.isEmpty(caption.getModularCaptionAnimationPackageId())) {
                                caption.applyModularCaptionAnimation(null);
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("period")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                            }
                            if (caption.applyModularCaptionOutAnimation(packageId)) {
                                List<TypedTimedItem> itemsToRemove = new ArrayList<>();
                                for (TypedTimedItem item : items) {
                                    if (item.getType().equals("out")) {
                                        itemsToRemove.add(item);
                                    }
                                }
                                items.removeAll(itemsToRemove);
                                items.add(new CaptionAnimationItem("out", caption));
                            }
                            periodAssetId = null;
                            periodAsset = null;
                            outAssetId = packageId;
                            outAsset = asset;
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtils2.show(error);
                        }
                    });
        } else {
            // Unlike the other two removals, fields and items are cleared here whatever
            // applyModularCaptionOutAnimation returns.
            caption.applyModularCaptionOutAnimation(null);
            outAssetId = null;
            outAsset = null;
            List<TypedTimedItem> itemsToRemove = new ArrayList<>();
            for (TypedTimedItem item : items) {
                if (item.getType().equals("out")) {
                    itemsToRemove.add(item);
                }
            }
            items.removeAll(itemsToRemove);
        }
    }

    @Override
    public void setLayer(int duration) {
        // Sets the in-animation duration on every "in" item through the item's setFlags.
        for (TypedTimedItem item : items) {
            if (item.getType().equals("in")) {
                item.setFlags(duration);
            }
        }
    }

    @Override
    public void setIndex(int duration) {
        // Sets the period on every "period" item through the item's setZOrder.
        for (TypedTimedItem item : items) {
            if (item.getType().equals("period")) {
                item.setZOrder(duration);
            }
        }
    }
}
