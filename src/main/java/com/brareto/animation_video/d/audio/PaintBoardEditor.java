/*
 * Places paint-board images on the timeline's first video track as animated stickers, using the
 * file path as the package id along with the fixed custom-sticker string. All boards are held in
 * one flat list, so loadPaintBoards accepts any number of rows but outputDraft writes them back as
 * a single row. Each PaintBoardClip gets this editor as its host and calls back into remove and
 * split.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrackAnimatedSticker;
import com.brareto.animation_video.clip.PaintBoardClip;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.PaintBoardDraft;
import com.brareto.animation_video.engine.draft.row.PaintBoardRowDraft;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.timeline.draft.PaintTrackDraft;

import java.util.ArrayList;
import java.util.List;

public class PaintBoardEditor implements PaintTrackDraft, PaintBoardClip.PaintHost {

    private final NvsTimeline timeline;
    private final List<PaintClip> paintBoards;
    /**
     * Set to null by release, and each notify checks for it.
     */
    private EditListener listener;

    public PaintBoardEditor(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.paintBoards = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public EditListener getPlayer() {
        return this.listener;
    }

    @Override
    public long getCurrentTime() {
        return NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.timeline);
    }

    /**
     * Boards are added at the playhead with the default length and then bound to their saved
     * drafts, with all rows flattened into one list.
     */
    @Override
    public void loadPaintBoards(List<PaintBoardRowDraft> caption) {
        if (caption == null) {
            return;
        }
        for (PaintBoardRowDraft rowDraft : caption) {
            for (PaintBoardDraft draft : rowDraft.paintBoardList) {
                PaintClip palette = addPaintBoard(draft.filePath);
                if (palette != null) {
                    palette.bindDraft(draft);
                }
            }
        }
    }

    /**
     * Removes the engine sticker before dropping the clip, then notifies.
     */
    @Override
    public void remove(PaintBoardClip paint, NvsTrackAnimatedSticker sticker) {
        timeline.getVideoTrackByIndex(0).removeAnimatedSticker(sticker);
        paintBoards.remove(paint);
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
    }

    @Override
    public List<PaintClip> getPaintClips() {
        return this.paintBoards;
    }

    /**
     * Starts at the playhead and lasts 3,000,000 units; returns null and changes nothing when the
     * engine refuses the sticker.
     */
    @Override
    public PaintClip addPaintBoard(String path) {
        long time = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        AssetPackageLoader.installBuiltinSticker();
        NvsTrackAnimatedSticker sticker = timeline.getVideoTrackByIndex(0).addCustomAnimatedSticker(
                        time,
                        3000000L,
                        "E14FEE65-71A0-4717-9D66-3397B6C11223", path);
        if (sticker == null) {
            return null;
        }
        PaintBoardClip board = new PaintBoardClip(path, sticker, this);
        this.paintBoards.add(board);
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
        return board;
    }

    /**
     * Adds a second sticker over the same in point and length as the given one, so
     * 1,000,000–4,000,000 yields another sticker at 1,000,000–4,000,000. The new clip is bound to
     * the draft from paint.outputDraft(), the sticker parameter is reused for the new engine
     * sticker, and the original clip is not changed here.
     */
    @Override
    public PaintClip split(PaintBoardClip paint, NvsTrackAnimatedSticker sticker) {
        long inPoint = sticker.getInPoint();
        long duration = sticker.getOutPoint() - sticker.getInPoint();
        AssetPackageLoader.installBuiltinSticker();
        sticker = timeline.getVideoTrackByIndex(0).addCustomAnimatedSticker(
                inPoint,
                duration,
                "E14FEE65-71A0-4717-9D66-3397B6C11223", paint.getPath());
        if (sticker == null) {
            return null;
        }
        PaintBoardDraft draft = paint.outputDraft();
        PaintBoardClip clip = new PaintBoardClip(paint.getPath(), sticker, this);
        clip.bindDraft(draft);
        this.paintBoards.add(clip);
        if (this.listener != null) {
            this.listener.notifyChanged();
        }
        return clip;
    }

    /**
     * Latest out point over all boards; 0 when there are none.
     */
    @Override
    public long getOutPoint() {
        long outPoint = 0;
        for (PaintClip paint : this.paintBoards) {
            outPoint = Math.max(outPoint, paint.getOutPoint());
        }
        return outPoint;
    }

    /**
     * Detaches the listener before deleting, and the copy keeps the loop valid if delete shrinks
     * the list.
     */
    public void release() {
        this.listener = null;
        for (PaintClip paint : new ArrayList<>(this.paintBoards)) {
            paint.delete();
        }
    }

    /**
     * Returns an empty list when there are no boards, otherwise exactly one row holding all boards
     * in list order.
     */
    @Override
    public List<PaintBoardRowDraft> outputDraft() {
        List<PaintBoardRowDraft> draftList = new ArrayList<>();
        if (!this.paintBoards.isEmpty()) {
            PaintBoardRowDraft rowDraft = new PaintBoardRowDraft();
            rowDraft.paintBoardList = new ArrayList<>();
            for (PaintClip paintBoard : this.paintBoards) {
                rowDraft.paintBoardList.add(paintBoard.outputDraft());
            }
            draftList.add(rowDraft);
        }
        return draftList;
    }
}
