package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.engine.draft.PaletteDraft;
import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.SpecialEffectClip;

import java.util.List;

/**
 * Filters, palettes and special effects each have a clip list and a separately set draft list.
 */
public interface FilterTrackDraft {
    List<FilterDraft> getFilterDrafts();

    long getOutPoint();

    List<FilterClip> getFilter();

    List<PaletteClip> getPaletteClips();

    void setFilterDrafts(List<FilterDraft> filterDrafts);

    void setSpecialEffectDrafts(List<SpecialEffectDraft> specialEffectDrafts);

    List<SpecialEffectDraft> getSpecialEffectDrafts();

    List<PaletteDraft> getPaletteDrafts();

    void setPaletteDrafts(List<PaletteDraft> paletteDrafts);

    SpecialEffectClip createSpecialEffect(String label, String src, String content);

    /**
     * Unlike filters and special effects, a palette is created with no label, source or content.
     */
    PaletteClip createPalette();

    FilterClip createFilter(String label, String src, String content);

    List<SpecialEffectClip> getSpecialEffectClips();

}
