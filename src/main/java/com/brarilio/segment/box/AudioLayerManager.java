/*
 * Keeps the composition's audio layers consistent across threads. Callers queue additions,
 * removals and a clear, and applyChanges moves them into activeLayers in a fixed order. Every
 * method synchronizes on the manager, so the lists and flags are only touched under one lock. The
 * remembered mute and play states are applied to each layer as it becomes active, so a sound added
 * during playback starts straight away.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.List;

/**
 * The composition's sounds. Adds and removals are queued and take effect in applyChanges on the
 * render thread; playing, muting and seeking go to every active sound.
 */
final class AudioLayerManager {
    /**
     * Package-private, so readers outside the lock can see it while it changes; snapshot gives a
     * locked copy.
     */
    final List<TLAPIAudioLayer> activeLayers = new ArrayList<>();
    private final List<TLAPIAudioLayer> pendingAdd = new ArrayList<>();
    private final List<TLAPIAudioLayer> pendingRemove = new ArrayList<>();
    private boolean clearRequested;
    private boolean muted;
    private boolean playing;

    synchronized void addLayer(TLAPIAudioLayer layer) {
        if (layer != null) {
            pendingAdd.add(layer);
        }
    }

    synchronized void removeLayer(TLAPIAudioLayer layer) {
        if (layer != null) {
            pendingRemove.add(layer);
        }
    }

    synchronized void requestClear() {
        clearRequested = true;
    }

    /**
     * The order is clear, then removals, then additions. A layer queued for adding in the same
     * round therefore survives a clear, and removing a layer before it was ever activated still
     * releases it.
     */
    synchronized void applyChanges() {
        if (clearRequested) {
            for (TLAPIAudioLayer layer : activeLayers) {
                layer.release();
            }
            activeLayers.clear();
            clearRequested = false;
        }
        for (TLAPIAudioLayer layer : pendingRemove) {
            // A layer already released by a clear in this round is in neither list, so it is not
            // released twice. A layer that is in neither list is ignored.
            boolean wasActive = activeLayers.remove(layer);
            if (pendingAdd.remove(layer) || wasActive) {
                layer.release();
            }
        }
        pendingRemove.clear();
        for (TLAPIAudioLayer layer : pendingAdd) {
            activeLayers.add(layer);
            // New layers pick up the current mute and play state instead of starting in their own
            // default state.
            layer.setMuted(muted);
            layer.play(playing);
        }
        pendingAdd.clear();
    }

    synchronized void setMuted(boolean muted) {
        this.muted = muted;
        for (TLAPIAudioLayer layer : activeLayers) {
            layer.setMuted(muted);
        }
    }

    synchronized void setPlaying(boolean playing) {
        this.playing = playing;
        for (TLAPIAudioLayer layer : activeLayers) {
            layer.play(playing);
        }
    }

    synchronized void seekLayers(long compTimeUs) {
        for (TLAPIAudioLayer layer : activeLayers) {
            layer.seekTo(compTimeUs);
        }
    }

    /** The composition's length changed: every sound ends with it at the latest. */
    synchronized void updateLayers(long compDurationUs) {
        // Pending layers get the length too, so they join with the current duration.
        for (TLAPIAudioLayer layer : activeLayers) {
            layer.setCompDurationUs(compDurationUs);
        }
        for (TLAPIAudioLayer layer : pendingAdd) {
            layer.setCompDurationUs(compDurationUs);
        }
    }

    /**
     * The copy includes layers queued for adding but still includes layers queued for removal.
     */
    synchronized List<TLAPIAudioLayer> snapshot() {
        List<TLAPIAudioLayer> all = new ArrayList<>(activeLayers);
        all.addAll(pendingAdd);
        return all;
    }

    /**
     * Releases active and pending-add layers and drops every queued request, including a pending
     * clear.
     */
    synchronized void releaseAll() {
        for (TLAPIAudioLayer layer : activeLayers) {
            layer.release();
        }
        for (TLAPIAudioLayer layer : pendingAdd) {
            layer.release();
        }
        activeLayers.clear();
        pendingAdd.clear();
        pendingRemove.clear();
        clearRequested = false;
    }
}
