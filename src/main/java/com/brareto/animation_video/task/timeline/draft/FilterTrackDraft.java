package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.engine.draft.PaletteDraft;
import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.SpecialEffectClip;

import java.util.List;

/**
 * Special effects, filters and colour palettes over the scene.
 */
public interface FilterTrackDraft {
    List<FilterClip> getFilter();

    List<SpecialEffectClip> getSpecialEffects();

    List<PaletteClip> getPalettes();

    /** Installs the filter package (assetId, file at path) and adds it at the playhead for 3 s. */
    FilterClip addFilter(String name, String assetId, String path);

    SpecialEffectClip addSpecialEffect(String name, String assetId, String asset);

    /** Adds a colour palette at the playhead. */
    PaletteClip addPalette();

    List<FilterDraft> outputFilters();

    List<SpecialEffectDraft> outputSpecialEffects();

    List<PaletteDraft> outputPalettes();

    void loadFilters(List<FilterDraft> filterDrafts);

    void loadSpecialEffects(List<SpecialEffectDraft> specialEffectDrafts);

    void loadPalettes(List<PaletteDraft> paletteDrafts);

    long getOutPoint();
}
