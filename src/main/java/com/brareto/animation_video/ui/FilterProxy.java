/*
 * Stands in for a filter clip that does not exist yet. The first load asks
 * FilterTrackDraft.addFilter to create the real clip, and from then on load, bindDraft and the
 * intensity, id and path calls go to it. Until then the getters return 0, -1 and null, and the
 * setters do nothing.
 */
package com.brareto.animation_video.ui;

import androidx.annotation.NonNull;

import com.brareto.animation_video.task.Callback2;
import com.brareto.animation_video.task.element.FilterClip;
import com.brareto.animation_video.task.timeline.draft.FilterTrackDraft;
import com.brareto.animation_video.engine.draft.FilterDraft;

public class FilterProxy implements FilterClip {

    private final FilterTrackDraft factory;

    private FilterClip delegate;


    public FilterProxy(FilterTrackDraft factory) {
        this.factory = factory;
    }

    @Override
    public void bindDraft(FilterDraft draft) {
        if (delegate != null) {
            delegate.bindDraft(draft);
        }
    }

    @Override
    public float getFilterIntensity() {
        return delegate != null ? delegate.getFilterIntensity() : 0;
    }

    @Override
    public int getId() {
        return delegate != null ? delegate.getId() : -1;
    }

    @Override
    public String getPath() {
        return delegate != null ? delegate.getPath() : null;
    }

    @Override
    public void load(String id, String path, String filterType, @NonNull Callback2<FilterClip> result) {
        // If addFilter returns null, result is never called and delegate stays null, so the next
        // load tries to create the clip again; later loads pass result on to the existing clip.
        if (delegate == null) {
            delegate = factory.addFilter(id, path, filterType);
            if (delegate != null) {
                result.onResult(delegate);
            }
        } else {
            delegate.load(id, path, filterType, result);
        }
    }

    @Override
    public void setFilterIntensity(float strength) {
        if (delegate != null) {
            delegate.setFilterIntensity(strength);
        }
    }

    @Override
    public void setInPoint(long offset) {
    }

    @Override
    public void setRange(long in, long out) {
    }

    @Override
    public void delete() {
    }

    @Override
    public long getDuration() { return 0; }

    @Override
    public long getInPoint() { return 0; }

    @Override
    public String getName() {return null;}

    @Override
    public long getOutPoint() {return 0;}

    @Override
    public FilterDraft outputDraft() { return null; }
}
