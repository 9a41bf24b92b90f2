/*
 * Manages one NvsVideoClip's filter and colour adjustment, each with its own undo history. One
 * VideoClipFx drives FilterFxController, and three more created the same way go to
 * AdjustColorHelper. commit() saves both parts and records which ones changed as a pair. It then
 * notifies CommitSupport. forwardStep and backwardStep walk that pair list by historyIndex and
 * undo or redo only the parts that changed. Intensity is a 0–100 int toward callers but a 0–1
 * float inside.
 */
package com.valtara.timeline.refactor.video_clip;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.ColorFxDraft;
import com.valtara.timeline.refactor.bean.draft.FilterFxDraft;
import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;
import com.valtara.timeline.refactor.dialog.CommitSupport;
import com.valtara.timeline.refactor.dialog.FilterSupport;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.AdjustColorHelper;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.FilterFxController;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoClipFx;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx.VideoFxFactory;

import java.util.ArrayList;
import java.util.List;

public class FilterController implements FilterSupport {

    /**
     * Only reported through supportEffectAll; it changes no behaviour here.
     */
    private boolean supportFilterAll;
    private FilterFxController filterFxController;
    private AdjustColorHelper adjustColorHelper;
    /**
     * Each pair is (filter changed, colour changed) for one commit that changed something.
     */
    private List<Pair<Boolean, Boolean>> historyList;
    /**
     * Counts the steps now applied: entries below it can be undone, entries at or above it redone.
     */
    private int historyIndex;
    private CommitSupport commitSupport;

    public FilterController(boolean supportAll, CommitSupport support, NvsVideoClip videoClip, FilterFxDraft filterFxDraft, ColorFxDraft colorFxDraft) {
        supportFilterAll = supportAll;

        // Four separate fx objects on the same clip let the filter and each colour setting be set
        // on their own.
        VideoClipFx filterFx = VideoFxFactory.createClipFx(videoClip);
        VideoClipFx brightnessFx = VideoFxFactory.createClipFx(videoClip);
        VideoClipFx saturateFx = VideoFxFactory.createClipFx(videoClip);
        VideoClipFx contrastFx = VideoFxFactory.createClipFx(videoClip);

        filterFxController = new FilterFxController(0, filterFx, filterFxDraft);
        adjustColorHelper = new AdjustColorHelper(brightnessFx, saturateFx, contrastFx, colorFxDraft);

        historyList = new ArrayList<>();
        commitSupport = support;
    }

    /**
     * Redo, as VideoClip.backwardStep is. Call this only after forwardStep: there must be an
     * undone step to redo.
     */
    public void backwardStep() {
        // The entry at historyIndex is the first undone step; it is read before the index moves
        // past it.
        Pair<Boolean, Boolean> listener = historyList.get(historyIndex);
        historyIndex++;

        if (listener.first) {
            filterFxController.backwardStep();
        }

        if (listener.second) {
            adjustColorHelper.backwardStep();
        }
    }

    @Override
    public void changeFilter(ResponseFilterInfo info) {
        filterFxController.setFilter(info.filterId);
    }

    @Override
    public void changeFilterIntensity(int intensity) {
        // Scales the UI value, e.g. 75 becomes 0.75f.
        filterFxController.setFilterIntensity((float) intensity / 100f);
    }

    @Override
    public boolean commit() {
        // Pair.create evaluates both arguments, so both parts are always saved, even when the
        // first reports a change.
        Pair<Boolean, Boolean> listener = Pair.create(filterFxController.save(), adjustColorHelper.save());
        // A pair is appended only when something changed, as only then a TYPE_FILTER step is saved.
        if (listener.first || listener.second) {
            commitSupport.commit();
            // Drops redoable steps before appending. For example, with size 3 and index 1, entries
            // 1 and 2 are cleared, then the add leaves size 2 and index 2.
            historyList.subList(historyIndex, historyList.size()).clear();
            historyList.add(listener);
            historyIndex = historyList.size();
        }
        return listener.first || listener.second;
    }

    @Override
    public void filterColorEffectAll() {
        // The helper itself is handed over, so other clips take its current colour settings.
        TimelineContext.getInstance().getVideoTrack().allClipSameFilterColor(adjustColorHelper);
    }

    @Override
    public void filterEffectAll() {
        // Passes the 0–100 int form of the intensity.
        TimelineContext.getInstance().getVideoTrack().allClipSameFilter(getFilter(), getFilterIntensity());
    }

    /**
     * Undo, as VideoClip.forwardStep is. Call this only after at least one commit() that changed
     * something. With an empty history, get(-1) throws IndexOutOfBoundsException.
     */
    public void forwardStep() {
        // Reads the last applied step at historyIndex - 1, then moves the index back onto it.
        Pair<Boolean, Boolean> listener = historyList.get(historyIndex - 1);
        historyIndex--;

        if (listener.first) {
            filterFxController.forwardStep();
        }

        if (listener.second) {
            adjustColorHelper.forwardStep();
        }
    }

    @Override
    public AdjustColorHelper getAdjustColorHelper() {
        return adjustColorHelper;
    }

    public ColorFxDraft getColorDraft() {
        return adjustColorHelper.getColorDraft();
    }

    @Override
    public String getFilter() {
        return filterFxController.getFilter();
    }

    public FilterFxDraft getFilterDraft() {
        return filterFxController.getDraft();
    }

    @Override
    public int getFilterIntensity() {
        // The cast truncates, e.g. 0.755f gives 75, so a round trip can lose a point.
        return (int) (filterFxController.getFilterIntensity() * 100);
    }

    /**
     * Replaces the draft without touching historyList or historyIndex.
     */
    public void setColorFxDraft(ColorFxDraft draft) {
        adjustColorHelper.setDraft(draft);
    }

    public void setFilterFxDraft(FilterFxDraft filterFxDraft) {
        filterFxController.setDraft(filterFxDraft);
    }

    @Override
    public boolean supportEffectAll() {
        return supportFilterAll;
    }

    @Override
    public void changeFilter(String filterId) {
        // Wrapping the id lets both overloads share one path into setFilter.
        changeFilter(new ResponseFilterInfo(filterId));
    }

}
