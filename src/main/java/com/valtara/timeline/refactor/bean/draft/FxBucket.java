/*
 * Gathers the drafts of each effect group in the main flow into one list per group. The full
 * constructor takes the live effect objects of every group and fills each list with their getDraft
 * results, keeping their order. The no-argument constructor leaves every list null.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.fx_element.fx.CustomStickerFx;
import com.valtara.timeline.refactor.fx_element.fx.MosaicFx;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.fx_element.fx.ShortSoundFx;
import com.valtara.timeline.refactor.fx_element.fx.SpecialEffectFx;
import com.valtara.timeline.refactor.fx_element.fx.StandardStickerFx;
import com.valtara.timeline.refactor.fx_element.fx.TagStickerFx;

import java.util.ArrayList;
import java.util.List;

/**
 * 主流程中的各组特效
 */
public class FxBucket {

    public List<SpecialEffectFxDraft> specialEffect;
    public List<CaptionDraft> caption;
    public List<TagStickerFxDraft> tagSticker;
    public List<StandardStickerFxDraft> standardSticker;
    /**
     * Custom sticker drafts are stored as StandardStickerFxDraft, so CustomStickerFx.getDraft
     * yields that type.
     */
    public List<StandardStickerFxDraft> customSticker;
    public List<ShortSoundFxDraft> shortSound;
    public List<PipDraft> pip;
    public List<MosaicDraft> mosaic;

    /**
     * All eight lists stay null, so readers must check for null before iterating.
     */
    public FxBucket() {
    }

    /**
     * Every argument list must be non-null; a null list throws a NullPointerException in its
     * for-each loop. Empty lists give empty draft lists.
     */
    public FxBucket(List<SpecialEffectFx> specialEffectFxList, List<CaptionFx> captionFxList,
                    List<TagStickerFx> tagStickerFxList, List<StandardStickerFx> standardStickerFxList,
                    List<CustomStickerFx> customStickerFxList, List<ShortSoundFx> shortSoundFxList, List<PipFx> pipFxList, List<MosaicFx> mosaicFxList) {
        specialEffect = new ArrayList<>();
        caption = new ArrayList<>();
        tagSticker = new ArrayList<>();
        standardSticker = new ArrayList<>();
        customSticker = new ArrayList<>();
        shortSound = new ArrayList<>();
        pip = new ArrayList<>();
        mosaic = new ArrayList<>();
        for (SpecialEffectFx item : specialEffectFxList) {
            specialEffect.add(item.getDraft());
        }
        for (CaptionFx item : captionFxList) {
            caption.add(item.getDraft());
        }
        for (TagStickerFx item : tagStickerFxList) {
            tagSticker.add(item.getDraft());
        }
        for (StandardStickerFx item : standardStickerFxList) {
            standardSticker.add(item.getDraft());
        }
        for (CustomStickerFx item : customStickerFxList) {
            customSticker.add(item.getDraft());
        }

        for (ShortSoundFx item : shortSoundFxList) {
            shortSound.add(item.getDraft());
        }
        for (PipFx item : pipFxList) {
            pip.add(item.getDraft());
        }
        for (MosaicFx item : mosaicFxList) {
            mosaic.add(item.getDraft());
        }
    }
}
