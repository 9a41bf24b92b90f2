/*
 * Holds three kinds of whole-timeline effect: filters and special effects, each built from a
 * packaged video fx installed from a file, and palettes built by MediaSource at the playhead. Each
 * clip gets a small host whose removal callback drops it from its list and notifies the listener,
 * so the lists follow what is on the timeline. The load methods replay saved drafts through the
 * add methods and then bind each draft, and the output methods write one draft per clip in list
 * order. release deletes every clip after detaching the listener.
 */
package com.brareto.animation_video.d.audio;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.brareto.animation_video.clip.MediaSource;
import com.brareto.animation_video.clip.TimelineFilterClip;
import com.brareto.animation_video.clip.VideoFxClip;
import com.brareto.animation_video.d.asset.AssetPackageLoader;
import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.engine.draft.PaletteDraft;
import com.brareto.animation_video.engine.draft.SpecialEffectDraft;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.element.PaletteClip;
import com.brareto.animation_video.task.element.SpecialEffectClip;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterEditor implements FilterTrackDraft {
    private final NvsTimeline timeline;
    private final List<SpecialEffectClip> specialEffects;
    /**
     * Not final: release sets it to null, and the anonymous hosts read this field when called, so
     * they see the change.
     */
    private EditListener listener;
    private final List<FilterClip> filters;
    private final List<PaletteClip> palettes;

    public FilterEditor(NvsTimeline timeline, EditListener listener) {
        this.timeline = timeline;
        this.listener = listener;
        this.specialEffects = new ArrayList<>();
        this.filters = new ArrayList<>();
        this.palettes = new ArrayList<>();
    }

    @Override
    public List<PaletteClip> getPalettes() {
        return palettes;
    }

    @Override
    public List<SpecialEffectDraft> outputSpecialEffects() {
        List<SpecialEffectDraft> draftList = new ArrayList<>();
        for (SpecialEffectClip special : this.specialEffects) {
            draftList.add(special.outputDraft());
        }
        return draftList;
    }

    /**
     * Each saved palette gets a new palette at the current playhead, and its draft is bound after
     * that.
     */
    @Override
    public void loadPalettes(List<PaletteDraft> paletteDrafts) {
        if (paletteDrafts == null) {
            return;
        }
        for (PaletteDraft paletteDraft : paletteDrafts) {
            PaletteClip palette = addPalette();
            if (palette != null) {
                palette.bindDraft(paletteDraft);
            }
        }
    }

    /**
     * A palette is always created and listed, with no engine check here, and its host removes it
     * from palettes on removeEffect.
     */
    @Override
    public PaletteClip addPalette() {
        long currentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        PaletteClip caption = new MediaSource(timeline, currentPosition, new MediaSource.EffectHost() {

            @Override
            public EditListener getTrack() {
                return listener;
            }

            @Override
            public void removeEffect(PaletteClip wipe) {
                palettes.remove(wipe);
                if (listener != null) {
                    listener.notifyChanged();
                }
            }
        });
        palettes.add(caption);
        if (listener != null) {
            listener.notifyChanged();
        }
        return caption;
    }

    @Override
    public List<SpecialEffectClip> getSpecialEffects() {
        return specialEffects;
    }

    /**
     * The fx is added inside the install callback, and the result is found by position. The size
     * is read before the install, and if onSuccess ran before unpackAndInstall returned, the new
     * clip sits at that index. For example, with 2 filters position is 2, a synchronous success
     * makes the size 3, and get(2) is returned. On failure, or a later callback, null is returned
     * while the listener is still notified.
     */
    @Override
    public FilterClip addFilter(String name, String assetId, String path) {
        int position = this.filters.size();
        final TimelineFilterClip.FilterClipHost host = new TimelineFilterClip.FilterClipHost() {
            @Override
            public EditListener getEditListener() {
                return listener;
            }

            @Override
            public void onRemoved(FilterClip clip) {
                filters.remove(clip);
                if (listener != null) {
                    listener.notifyChanged();
                }
            }
        };

        AssetPackageLoader.unpackAndInstall(0, assetId, new File(path),
                new AssetPackageLoader.AssetPackageCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        // An install error only shows a toast; no clip is added.
                        ToastUtils2.show(errorMessage);
                    }

                    @Override
                    public void onSuccess(String packagePath) {
                        // Despite its name, duration holds the playhead position, which is used as
                        // the fx start, and the fx lasts 3,000,000 units.
                        long duration = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
                        NvsTimelineVideoFx fx = timeline.addPackagedTimelineVideoFx(duration, 3000000L,
                                packagePath);
                        TimelineFilterClip clip = new TimelineFilterClip(name, path, fx, timeline, host);
                        filters.add(clip);
                    }
                });
        if (listener != null) {
            listener.notifyChanged();
        }
        // A clip was only added if the package installed successfully
        return position < this.filters.size() ? this.filters.get(position) : null;
    }

    /**
     * Same position check as addFilter, applied to specialEffects.
     */
    @Override
    public SpecialEffectClip addSpecialEffect(String name, String assetId, String asset) {
        int position = this.specialEffects.size();
        VideoFxClip.VideoFxHost host = new VideoFxClip.VideoFxHost() {
            @Override
            public EditListener getListener() {
                return listener;
            }

            @Override
            public void removeFx(SpecialEffectClip clip, NvsTimelineVideoFx fx) {
                specialEffects.remove(clip);
                if (listener != null) {
                    listener.notifyChanged();
                }
            }
        };

        AssetPackageLoader.unpackAndInstall(0, assetId, new File(asset), new AssetPackageLoader.AssetPackageCallback() {
            @Override
            public void onError(String errorMessage) {
                ToastUtils2.show(errorMessage);
            }

            @Override
            public void onSuccess(String packagePath) {
                long duration = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
                NvsTimelineVideoFx fx = timeline.addPackagedTimelineVideoFx(duration, 3000000L,
                        packagePath);
                // The clip keeps the asset file path, not the installed package path.
                SpecialEffectClip clip = new VideoFxClip(name, asset, timeline, fx, host);

                specialEffects.add(clip);
            }
        });
        if (listener != null) {
            listener.notifyChanged();
        }
        // A clip was only added if the package installed successfully
        return position < this.specialEffects.size() ? this.specialEffects.get(position) : null;
    }

    /**
     * Each filter is re-added at the current playhead from its saved name, asset id and file, then
     * bound to its draft. Filters whose install yields no clip are skipped.
     */
    @Override
    public void loadFilters(List<FilterDraft> filterDrafts) {
        if (filterDrafts == null) {
            return;
        }
        for (FilterDraft filter : filterDrafts) {
            FilterClip clip = addFilter(filter.name, filter.assetId, filter.asset);
            if (clip != null) {
                clip.bindDraft(filter);
            }
        }
    }

    @Override
    public List<PaletteDraft> outputPalettes() {
        List<PaletteDraft> draftList = new ArrayList<>();
        for (PaletteClip draft : palettes) {
            draftList.add(draft.outputDraft());
        }
        return draftList;
    }

    /**
     * Same replay as loadFilters; effects that yield no clip are skipped.
     */
    @Override
    public void loadSpecialEffects(List<SpecialEffectDraft> specialEffectDrafts) {
        if (specialEffectDrafts == null) {
            return;
        }
        for (SpecialEffectDraft specialEffect : specialEffectDrafts) {
            SpecialEffectClip effect = addSpecialEffect(specialEffect.name, specialEffect.assetId,
                    specialEffect.asset);
            if (effect != null) {
                effect.bindDraft(specialEffect);
            }
        }
    }

    @Override
    public List<FilterDraft> outputFilters() {
        List<FilterDraft> draftList = new ArrayList<>();
        for (FilterClip filter : filters) {
            draftList.add(filter.outputDraft());
        }
        return draftList;
    }

    @Override
    public List<FilterClip> getFilter() {
        return filters;
    }

    /**
     * Latest out point across all three lists; 0 when all are empty.
     */
    @Override
    public long getOutPoint() {
        long maxPoint = 0;
        for (SpecialEffectClip special : specialEffects) {
            maxPoint = Math.max(maxPoint, special.getOutPoint());
        }
        for (FilterClip filter : filters) {
            maxPoint = Math.max(maxPoint, filter.getOutPoint());
        }
        for (PaletteClip palette : palettes) {
            maxPoint = Math.max(maxPoint, palette.getOutPoint());
        }
        return maxPoint;
    }

    /**
     * Detaches the listener first so the deletes notify no one, and loops over copies in case
     * delete shrinks the lists.
     */
    public void release() {
        this.listener = null;
        for (SpecialEffectClip special : new ArrayList<>(this.specialEffects)) {
            special.delete();
        }
        for (FilterClip filter : new ArrayList<>(this.filters)) {
            filter.delete();
        }
        for (PaletteClip palette : new ArrayList<>(this.palettes)) {
            palette.delete();
        }
    }
}
