/*
 * Keeps animated stickers on the timeline's first video track in groups, where each group is a
 * list of StickerClip objects that becomes one row of the saved draft. New stickers come from
 * addMaterialGroup at the playhead, saved rows come back through loadMaterials, and outputDraft
 * writes the groups back as rows in the same order. Clips call back into this editor, their host,
 * to replace their package, copy themselves or remove themselves, which keeps the engine track and
 * the group lists in step. Every sticker is added with the fixed custom-sticker string plus a
 * package id, after installBuiltinSticker has run.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.meicam.sdk.NvsVideoTrack;
import com.brareto.animation_video.clip.StickerClip;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.d.lists.EffectItemList;
import com.brareto.animation_video.engine.draft.MaterialDraft;
import com.brareto.animation_video.engine.draft.row.MaterialRowDraft;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.timeline.draft.MaterialTrackDraft;

import java.util.ArrayList;
import java.util.List;

public class AnimatedStickerEditor implements MaterialTrackDraft, StickerClip.StickerClipHost {
    private final NvsTimeline timeline;
    /**
     * One entry per draft row; a group leaves this list when removeClip empties it, and getGroups
     * hands out this same live list.
     */
    private final List<MaterialGroup> stickers;
    /**
     * Not final: clear sets it to null, and after that no method here notifies.
     */
    private EditListener listener;

    public AnimatedStickerEditor(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.listener = listener;
        this.stickers = new ArrayList<>();
    }

    /**
     * Returns null for a null packageId or when the engine refuses the sticker, and in that case
     * adds nothing and calls no listener. The sticker starts at the playhead and lasts 3,000,000
     * units, so a playhead at 2,000,000 gives 2,000,000–5,000,000, and it gets a fresh group of
     * its own.
     */
    private MaterialGroup createSticker(boolean hasCrop, String packageId, String asset) {
        if (packageId == null) {
            return null;
        }
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        AssetPackageLoader.installBuiltinSticker();
        NvsTrackAnimatedSticker trackAnimatedSticker =
                timeline.getVideoTrackByIndex(0).addCustomAnimatedSticker(
                        time,
                        3000000L,
                        "E14FEE65-71A0-4717-9D66-3397B6C11223", packageId);
        if (trackAnimatedSticker != null) {
            MaterialGroup group = new EffectItemList();
            StickerClip caption = new StickerClip(hasCrop, packageId, asset, trackAnimatedSticker, group, this);
            group.getMaterials().add(caption);
            stickers.add(group);
            if (listener != null) {
                listener.notifyChanged();
            }
            return group;
        }
        return null;
    }

    @Override
    public EditListener getEditListener() {
        return listener;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
    }

    /**
     * Null rows and rows with no materials are skipped, and every other row gets a new group that
     * is listed before its clips. Each material is placed on its saved axis with length outPoint
     * minus inPoint, so 1,000,000 to 4,000,000 gives 3,000,000. Materials the engine rejects are
     * left out, and the listener is never called.
     */
    @Override
    public void loadMaterials(List<MaterialRowDraft> materialDrafts) {
        if (materialDrafts == null) {
            return;
        }
        for (MaterialRowDraft draft : materialDrafts) {
            if (draft == null) {
                continue;
            }
            if (draft.materialList == null || draft.materialList.isEmpty()) {
                continue;
            }
            MaterialGroup group = new EffectItemList();
            stickers.add(group);
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
            for (MaterialDraft material : draft.materialList) {
                AssetPackageLoader.installBuiltinSticker();
                NvsTrackAnimatedSticker trackAnimatedSticker =
                        videoTrack.addCustomAnimatedSticker(
                                material.axis.inPoint,
                                material.axis.outPoint - material.axis.inPoint,
                                "E14FEE65-71A0-4717-9D66-3397B6C11223", material.asset);
                if (trackAnimatedSticker != null) {
                    StickerClip clip = new StickerClip(material.hasCrop, material.asset,
                            material.previewPath,
                            trackAnimatedSticker, group, this);
                    clip.bindDraft(material);
                    group.getMaterials().add(clip);
                }
            }
        }
    }

    @Override
    public void clear() {
        // Cleared first so the deletes below reach no listener.
        this.listener = null;
        // Loops run over copies so the walk does not fail if delete changes these lists.
        for (MaterialGroup sticker : new ArrayList<>(this.stickers)) {
            for (MaterialClip item : new ArrayList<>(sticker.getMaterials())) {
                item.delete();
            }
        }
    }

    @Override
    public MaterialGroup addMaterialGroup(String packageId, String asset) {
        return createSticker(false, packageId, asset);
    }

    /**
     * Removes the given engine sticker and adds one for the new package over the clip's saved in
     * and out points. The same clip object is then reset onto it, so its group membership stays as
     * it was. Returns null when the engine refuses the new sticker.
     */
    @Override
    public MaterialClip createWithPath(MaterialClip toBeReplace, NvsTrackAnimatedSticker sticker, String packageId) {
        MaterialDraft draft = toBeReplace.outputDraft();
        NvsVideoTrack track = this.timeline.getVideoTrackByIndex(0);
        track.removeAnimatedSticker(sticker);
        AssetPackageLoader.installBuiltinSticker();
        NvsTrackAnimatedSticker animatedSticker = track.addCustomAnimatedSticker(
                draft.axis.inPoint,
                draft.axis.outPoint - draft.axis.inPoint,
                "E14FEE65-71A0-4717-9D66-3397B6C11223", packageId);

        if (animatedSticker == null) {
            return null;
        }
        // Set before rebinding so the bound draft carries the new package id.
        draft.asset = packageId;
        StickerClip stickerClip = (StickerClip) toBeReplace;
        stickerClip.reset(animatedSticker, packageId);
        toBeReplace.bindDraft(draft);
        return toBeReplace;
    }

    /**
     * Places the copy right after the original by moving both draft points by the given sticker's
     * length. For example, a sticker at 2,000,000–5,000,000 has length 3,000,000, so the copy
     * covers 5,000,000–8,000,000 and updateTime gets 8000. The copy joins the original's group,
     * and null is returned if the engine refuses it.
     */
    @Override
    public MaterialClip copyClip(MaterialClip toBeCopied, NvsTrackAnimatedSticker sticker) {
        MaterialGroup group = toBeCopied.getGroup();
        MaterialDraft draft = toBeCopied.outputDraft();
        long duration = sticker.getOutPoint() - sticker.getInPoint();
        draft.axis.inPoint += duration;
        draft.axis.outPoint += duration;
        if (listener != null) {
            listener.updateTime(draft.axis.outPoint / 1000L);
        }
        AssetPackageLoader.installBuiltinSticker();
        NvsTrackAnimatedSticker trackAnimatedSticker =
                timeline.getVideoTrackByIndex(0).addCustomAnimatedSticker(draft.axis.inPoint,
                        draft.axis.outPoint - draft.axis.inPoint,
                        "E14FEE65-71A0-4717-9D66-3397B6C11223", draft.asset);
        if (trackAnimatedSticker != null) {
            StickerClip caption = new StickerClip(draft.hasCrop, draft.asset,
                    draft.previewPath,
                    trackAnimatedSticker, group, this);
            caption.bindDraft(draft);
            group.getMaterials().add(caption);
            return caption;
        }
        return null;
    }

    /**
     * An emptied group is dropped so that outputDraft writes no empty row.
     */
    @Override
    public void removeClip(MaterialClip clip, NvsTrackAnimatedSticker sticker) {
        timeline.getVideoTrackByIndex(0).removeAnimatedSticker(sticker);
        MaterialGroup group = clip.getGroup();
        group.getMaterials().remove(clip);
        if (group.getMaterials().isEmpty()) {
            this.stickers.remove(group);
        }
        if (listener != null) {
            this.listener.notifyChanged();
        }
    }

    /**
     * Latest out point over all clips; 0 when there are none.
     */
    @Override
    public long getOutPoint() {
        long maxPoint = 0;
        for (MaterialGroup sticker : stickers) {
            for (MaterialClip item : sticker.getMaterials()) {
                maxPoint = Math.max(maxPoint, item.getOutPoint());
            }
        }
        return maxPoint;
    }

    /**
     * One row per group and one material draft per clip, in list order, the shape loadMaterials
     * reads.
     */
    @Override
    public List<MaterialRowDraft> outputDraft() {
        List<MaterialRowDraft> draftList = new ArrayList<>();
        for (MaterialGroup sticker : stickers) {
            MaterialRowDraft draft = new MaterialRowDraft();
            draft.materialList = new ArrayList<>();
            for (MaterialClip item : sticker.getMaterials()) {
                draft.materialList.add(item.outputDraft());
            }
            draftList.add(draft);
        }
        return draftList;
    }

    @Override
    public List<MaterialGroup> getGroups() {
        return stickers;
    }
}
