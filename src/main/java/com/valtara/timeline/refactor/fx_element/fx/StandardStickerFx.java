/*
 * Plain animated sticker built on BaseStickerFx, adding copy (600), split (601) and delete (602)
 * actions and keeping the horizontal flip and package id in its draft. Copy and split both create
 * a second sticker through the fx manager from the same package id. They then hand it a draft and
 * notify it so the new sticker applies it. Split cuts at the playhead: this sticker ends there and
 * the new one starts there, carrying key frames produced by splitKeyFrame.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import android.graphics.Color;
import android.graphics.Point;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.FxEditorFlagStyle;
import com.valtara.timeline.refactor.bean.draft.StandardStickerFxDraft;
import com.valtara.timeline.refactor.function_page.FunctionType;

/**
 * Description: 普通贴纸
 */
public class StandardStickerFx extends BaseStickerFx<StandardStickerFxDraft> {
    public StandardStickerFx(NvsTimelineAnimatedSticker stickerFx, boolean multiRow, boolean single, boolean needRemoveOnWantEdit) {
        super(stickerFx, multiRow, single, needRemoveOnWantEdit, new StandardStickerFxDraft());
    }

    private void copySticker() {
        StandardStickerFxDraft draft = getDraft();
        // The copy is created from the package id stored in the draft and then given the whole
        // draft, timing included, so it overlaps the original.
        StandardStickerFx fxElement = genNewSticker();
        fxElement.setDraft(draft);
        fxElement.notifyDataChange();
    }

    private void splitSticker() {
        long currentTimelineTime = TimelineContext.getInstance().getFxManager().getTimelineTime();
        // The playhead must lie strictly inside the sticker; at its exact in or out point the
        // split is refused with a toast.
        if (!(currentTimelineTime > fx.getInPoint() && currentTimelineTime < fx.getOutPoint())) {
            ToastUtils2.showShort("当前不在贴纸的裁剪区域");
            return;
        }
        StandardStickerFxDraft draft = getDraft();
        StandardStickerFx fxElement = genNewSticker();

        // Key frames are split using this sticker's in point before its out point is changed
        // below.
        draft.setKeyFrameList(TransformableFxElement.splitKeyFrame(this, getDraft().getKeyFrameList(), getInPoint(), currentTimelineTime));

        // For example, a 1000-5000 sticker split at 3000 becomes 1000-3000, and the new sticker
        // gets the draft with its in point moved to 3000.
        fx.changeOutPoint(currentTimelineTime);
        notifyDataChange();

        draft.inPoint = currentTimelineTime;
        fxElement.setDraft(draft);
        fxElement.notifyDataChange();
    }

    protected StandardStickerFx genNewSticker() {
        // draft.uuid is filled from the sticker package id in syncToDraft, so the new sticker uses
        // the same package.
        return TimelineContext.getInstance().getFxManager().createSticker(
                draft.uuid
        );
    }

    @Override
    public FxEditorFlagStyle getFlagStyle() {
        return new FxEditorFlagStyle(5, Color.parseColor("#F61289"), R.drawable.beauty_pos_icon, "贴纸");
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.TYPE_STICK;
    }

    @Override
    protected Point getKeyFrameControlId() {
        return new Point(603, 604);
    }

    @Override
    public void handle(AppCompatActivity act, int action) {
        // Shared sticker actions are handled by the base class first; the cases below add only
        // this sticker's own actions.
        super.handle(act, action);
        switch (action) {
            case 600:
                copySticker();
                TimelineContext.getInstance().getFxManager().save();
                TimelineContext.getInstance().saveHistory();
                break;
            case 601:
                splitSticker();
                // Split also saves this element, because its out point changed, while copy leaves
                // the original untouched.
                save();
                TimelineContext.getInstance().getFxManager().save();
                TimelineContext.getInstance().saveHistory();
                break;
            case 602:
                TimelineContext.getInstance().getFxManager().removeFxElement(this);
                TimelineContext.getInstance().saveHistory();
                break;
        }
    }

    @Override
    protected void syncFromDraft(StandardStickerFxDraft draft) {
        super.syncFromDraft(draft);
        fx.setHorizontalFlip(draft.horizontalFlip);
    }

    @Override
    protected void syncToDraft(StandardStickerFxDraft draft) {
        super.syncToDraft(draft);
        draft.horizontalFlip = fx.getHorizontalFlip();
        draft.uuid = fx.getAnimatedStickerPackageId();
    }

    @Override
    public int getPreviewType() {
        return 4;
    }
}
