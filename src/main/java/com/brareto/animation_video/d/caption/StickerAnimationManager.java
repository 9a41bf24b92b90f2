/*
 * Keeps the in, out and period animations of one timeline animated sticker in step with a list of
 * typed items, and with the asset ids and file paths needed to save them. The three install
 * methods unpack a package through a loader callback. On success they apply the package to the
 * sticker, swap the matching item in the list and record its id and path. Setting in or out clears
 * the period animation, and setting period clears both in and out. The duration setters change
 * only items already in the list, and toDraft and applyDraft save and restore this state.
 */
package com.brareto.animation_video.d.caption;

import android.text.TextUtils;

import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.base.AnimationDraft;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The inherited accessor names do not match their roles here: getIndex reads the out duration,
 * getCount and setIndex handle the period, getTrackIndex and setLayer handle the in duration,
 * setSpeed sets the out duration and getLayer gives the sticker length. setLabel, setText and
 * setTitle install the in, period and out animations.
 */
public class StickerAnimationManager implements TrackClip<TypedTrimmableItem> {

    private final NvsTrackAnimatedSticker sticker;
    /**
     * Every success path removes existing items of its type before adding one, so the list holds
     * at most one item per type. All items are views onto the same sticker.
     */
    private final List<TypedTrimmableItem> animations;

    /**
     * Id and path of the installed package for each slot, as passed to the success callback; each
     * pair is set and cleared together, and toDraft saves them as they stand.
     */
    private String periodAssetId;
    private String inAssetId;
    private String outAssetId;

    private String periodAssetPath;

    private String inAssetPath;
    private String outAssetPath;

    public StickerAnimationManager(NvsTrackAnimatedSticker sticker) {
        this.sticker = sticker;
        this.animations = new ArrayList<>();
    }


    @Override
    public List<TypedTrimmableItem> getItems() {
        return animations;
    }

    @Override
    public int getIndex() {
        // Out duration of the first out item, or 0 when no out animation is in the list.
        for (TypedTrimmableItem animation : animations) {
            if (animation.getType().equals("out")) {
                return animation.getOutDuration();
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        for (TypedTrimmableItem animation : animations) {
            if (animation.getType().equals("period")) {
                return animation.getPeriod();
            }
        }
        return 0;
    }

    @Override
    public void setIndex(int index) {
        // 设置循环间隔
        for (TypedTrimmableItem animation : animations) {
            // Sets the period on every period item; with no period item in the list the call does
            // nothing, so it only takes effect after a period install has succeeded.
            if (animation.getType().equals("period")) {
                animation.setPeriod(index);
            }
        }
    }

    @Override
    public void setLayer(int layer) {
        // 设置入场时长
        for (TypedTrimmableItem animation : animations) {
            // Same pattern for the in duration: nothing changes until an in item exists.
            if (animation.getType().equals("in")) {
                animation.setInDuration(layer);
            }
        }
    }

    @Override
    public int getLayer() {
        // Sticker length from its raw in and out points divided by 1000 and cast to int; for
        // example 0 and 10,000,000 give 10000.
        return (int) ((sticker.getOutPoint() - sticker.getInPoint()) / 1000L);
    }

    @Override
    public int getTrackIndex() {
        for (TypedTrimmableItem animation : animations) {
            // In duration of the first in item, or 0 when there is none; toDraft saves this as the
            // in duration.
            if (animation.getType().equals("in")) {
                return animation.getInDuration();
            }
        }
        return 0;
    }

    @Override
    public void setLabel(String uuid, String file) {
        // 入场动画
        if (uuid != null) {
            AssetPackageLoader.unpackAndInstall(17, uuid, new File(file), new AssetPackageLoader.AssetPackageCallback() {
                @Override
                public void onError(String message) {
                    ToastUtils2.show(message);
                }

                @Override
                public void onSuccess(String assetPackageId) {
                    // An in animation and a period animation are not kept together, so a present
                    // period animation is removed from the sticker and from the list first.
                    if (!TextUtils.isEmpty(sticker.getAnimatedStickerPeriodAnimationPackageId())) {
                        // 停止循环动画
                        sticker.applyAnimatedStickerPeriodAnimation(null);
                        // Matching items are collected and removed afterwards, because removing
                        // them inside the for-each loop would throw
                        // ConcurrentModificationException.
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("period")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                    }
                    // Only a successful apply replaces the in item, so a failed apply keeps any
                    // earlier in item in the list.
                    if (sticker.applyAnimatedStickerInAnimation(assetPackageId)) {
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("in")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                        animations.add(new StickerAnimationItem("in", sticker));
                    }
                    // These fields are set whether or not the apply above succeeded. The period id
                    // and path are cleared even when no period animation was installed.
                    periodAssetId = null;
                    periodAssetPath = null;
                    inAssetId = assetPackageId;
                    inAssetPath = file;
                }
            });
        } else if (sticker.applyAnimatedStickerInAnimation(null)) {
            inAssetId = null;
            inAssetPath = null;
            List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
            for (TypedTrimmableItem animation : animations) {
                if (animation.getType().equals("in")) {
                    animationToRemove.add(animation);
                }
            }
            animations.removeAll(animationToRemove);
        }
    }

    public void applyDraft(AnimationDraft animationDraft) {
        if(animationDraft == null)return;
        // Each slot is restored only when both its id and path are saved, and period goes first.
        // When callbacks run in call order, a later in or out install removes the restored period
        // animation again.
        if(animationDraft.periodAnimAssetId!=null && animationDraft.periodAnimAssetPath!=null){
            setText(animationDraft.periodAnimAssetId,animationDraft.periodAnimAssetPath);
            // The saved long is cast to int. The value reaches the sticker only if the period item
            // has already been added by this point; otherwise setIndex finds nothing to change.
            setIndex((int) animationDraft.periodDuration);
        }
        if(animationDraft.inAnimAssetId!=null && animationDraft.inAnimAssetPath!=null){
            setLabel(animationDraft.inAnimAssetId,animationDraft.inAnimAssetPath);
            setLayer((int) animationDraft.inDuration);
        }
        if(animationDraft.outAnimAssetId!=null && animationDraft.outAnimAssetPath!=null){
            setTitle(animationDraft.outAnimAssetId,animationDraft.outAnimAssetPath);
            setSpeed((int) animationDraft.outDuration);
        }
    }

    /**
     * Durations come from the live items, so a type with no item saves 0. Ids and paths are the
     * ones last recorded by a success callback, or null once that animation is cleared.
     */
    public AnimationDraft toDraft() {
        AnimationDraft animationDraft=new AnimationDraft();
        animationDraft.periodAnimAssetId=periodAssetId;
        animationDraft.inAnimAssetId=inAssetId;
        animationDraft.outAnimAssetId=outAssetId;

        animationDraft.periodAnimAssetPath=periodAssetPath;
        animationDraft.inAnimAssetPath=inAssetPath;
        animationDraft.outAnimAssetPath=outAssetPath;

        // Durations come from the renamed accessors: getTrackIndex gives the in duration, getIndex
        // the out duration and getCount the period.
        animationDraft.inDuration=getTrackIndex();
        animationDraft.outDuration=getIndex();
        animationDraft.periodDuration=getCount();

        return animationDraft;
    }

    @Override
    public void setText(String uuid, String file) {
        // 循环动画
        if (uuid != null) {
            AssetPackageLoader.unpackAndInstall(16, uuid, new File(file), new AssetPackageLoader.AssetPackageCallback() {
                @Override
                public void onError(String message) {
                    ToastUtils2.show(message);
                }

                @Override
                public void onSuccess(String assetPackageId) {
                    // A period animation excludes both in and out animations, so any installed in
                    // or out animation is removed from the sticker and the list before the period
                    // package is applied.
                    if (!TextUtils.isEmpty(sticker.getAnimatedStickerInAnimationPackageId())) {
                        // 停止入场动画
                        sticker.applyAnimatedStickerInAnimation(null);
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("in")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                    }
                    if (!TextUtils.isEmpty(sticker.getAnimatedStickerOutAnimationPackageId())) {
                        // 停止出场动画
                        sticker.applyAnimatedStickerOutAnimation(null);
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("out")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                    }
                    if (sticker.applyAnimatedStickerPeriodAnimation(assetPackageId)) {
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("period")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                        animations.add(new StickerAnimationItem("period", sticker));
                    }
                    // Recording the period id also clears the in and out ids and paths, so toDraft
                    // saves no in or out asset after a period install.
                    periodAssetId = assetPackageId;
                    periodAssetPath = file;
                    inAssetId = null;
                    inAssetPath = null;
                    outAssetId = null;
                    outAssetPath = null;
                }
            });
        } else if (sticker.applyAnimatedStickerPeriodAnimation(null)) {
            periodAssetId = null;
            periodAssetPath = null;
            List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
            for (TypedTrimmableItem animation : animations) {
                if (animation.getType().equals("period")) {
                    animationToRemove.add(animation);
                }
            }
            animations.removeAll(animationToRemove);
        }
    }

    @Override
    public void setSpeed(int duration) {
        // 设置出场时长
        for (TypedTrimmableItem animation : animations) {
            // Sets the out duration on each out item; this does nothing before an out install has
            // succeeded.
            if (animation.getType().equals("out")) {
                animation.setOutDuration(duration);
            }
        }
    }

    @Override
    public void setTitle(String uuid, String file) {
        // 出场动画
        if (uuid != null) {
            // Like the in install, the success callback removes any period animation first, then
            // swaps the out item only if applying the package succeeds.
            AssetPackageLoader.unpackAndInstall(18, uuid, new File(file), new AssetPackageLoader.AssetPackageCallback() {
                @Override
                public void onError(String message) {
                    ToastUtils2.show(message);
                }

                @Override
                public void onSuccess(String assetPackageId) {
                    if (!TextUtils.isEmpty(sticker.getAnimatedStickerPeriodAnimationPackageId())) {
                        // 停止循环动画
                        sticker.applyAnimatedStickerPeriodAnimation(null);
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("period")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                    }
                    if (sticker.applyAnimatedStickerOutAnimation(assetPackageId)) {
                        List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
                        for (TypedTrimmableItem animation : animations) {
                            if (animation.getType().equals("out")) {
                                animationToRemove.add(animation);
                            }
                        }
                        animations.removeAll(animationToRemove);
                        animations.add(new StickerAnimationItem("out", sticker));
                    }
                    periodAssetId = null;
                    periodAssetPath = null;
                    // As with the in slot, the out id and path are recorded regardless of the
                    // apply result, and the period ones are cleared.
                    outAssetId = assetPackageId;
                    outAssetPath = file;
                }
            });

        } else {
            // Unlike the in and period slots, the null case here clears the out id, path and items
            // without checking the result of removing the animation from the sticker.
            sticker.applyAnimatedStickerOutAnimation(null);
            outAssetId = null;
            outAssetPath = null;
            List<TypedTrimmableItem> animationToRemove = new ArrayList<>();
            for (TypedTrimmableItem animation : animations) {
                if (animation.getType().equals("out")) {
                    animationToRemove.add(animation);
                }
            }
            animations.removeAll(animationToRemove);
        }
    }
}
