/*
 * Declares a timed filter with an id, a name, a path and a float intensity, saved through
 * FilterDraft and deletable. load takes the filter name, the filter path and a further path.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.FilterDraft;
import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.h.m.track.TimedItem;

public interface FilterClip extends TimedItem {
    int getId();
    void setFilterIntensity(float intensity);
    float getFilterIntensity();
    String getName();
    String getPath();

    /**
     * The callback is typed to FilterClip, so a FilterClip is what gets handed back.
     */
    void load(String filterName, String filterPath, String path, Callback2<FilterClip> callback);
    void bindDraft(FilterDraft obj);

    FilterDraft outputDraft();

    void delete();

}
