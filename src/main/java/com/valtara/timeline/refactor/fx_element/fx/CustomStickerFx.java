/*
 * Adds a file path to the standard sticker and uses it both when duplicating the sticker and when
 * syncing the draft, and it derives the key frame offset ratio from the timeline's resolution.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoResolution;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.StandardStickerFxDraft;

public class CustomStickerFx extends StandardStickerFx {
    public CustomStickerFx(NvsTimelineAnimatedSticker fx, boolean enableEdit, boolean canHorizontalFlip, boolean canOutputVoice) {
        super(fx, enableEdit, canHorizontalFlip, canOutputVoice);
    }

    @Override
    protected StandardStickerFx genNewSticker() {
        // The copy is built from the same package id and file path.
        return (StandardStickerFx) TimelineContext.getInstance().getFxManager().createCustomSticker(fx.getAnimatedStickerPackageId(), getFilePath(), null);
    }

    @Override
    protected float getKeyFrameOffsetRatio() {
        NvsVideoResolution videoRes = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes();
        // Height over width, computed in floats and capped at 1: a resolution 1920 wide and 1080
        // high gives 0.5625, while 1080 wide and 1920 high gives 1.
        return Math.min(1f, (videoRes.imageHeight * 1f) / videoRes.imageWidth);
    }

    @Override
    protected void syncToDraft(StandardStickerFxDraft draft) {
        super.syncToDraft(draft);
        draft.path = getFilePath();
    }
}
