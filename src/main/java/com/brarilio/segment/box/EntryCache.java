/*
 * Keeps one shared list of VideoSource entries, at most one per file path when added through
 * getOrCreate, reached through a lazily created singleton. getOrCreate reuses the entry whose info
 * path matches or builds and stores a new one. remove drops a single entry, and releaseAll stops
 * transcoding on each entry but leaves every entry in the list.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class EntryCache {
    private List<VideoSource> entries;
    private static EntryCache instance = null;

    EntryCache() {
        entries = new ArrayList<>();
    }

    /**
     * Synchronized so two first callers cannot create two separate instances.
     */
    public static synchronized EntryCache getInstance() {
        if (instance == null) {
            instance = new EntryCache();
        }

        return instance;
    }

    /**
     * Returns null when info is null or its file does not exist; the lookup and the add share one
     * lock, so concurrent callers with the same path receive the same entry.
     */
    public final VideoSource getOrCreate(BoxAssetInfo info) {
        if (info != null && TextUtils2.fileExists(info.filePath)) {
            synchronized(this) {
                VideoSource entry = this.findByPath(info.filePath);
                if (entry == null) {
                    entry = new VideoSource(info);
                    entries.add(entry);
                }

                return entry;
            }
        } else {
            return null;
        }
    }

    /**
     * Linear scan that returns the first entry whose info.filePath equals path, or null when none
     * match or the list is empty.
     */
    public final VideoSource findByPath(String path) {
        Iterator<VideoSource> i = entries.iterator();

        VideoSource entry;
        do {
            if (!i.hasNext()) {
                return null;
            }

            entry = i.next();
        } while(!entry.info.filePath.equals(path));

        return entry;
    }

    public final void remove(VideoSource entry) {
        synchronized(this) {
            if (this.entries.contains(entry)) {
                this.entries.remove(entry);
            }

        }
    }

    public final void releaseAll() {
        synchronized(this) {
            Iterator<VideoSource> i = this.entries.iterator();

            while (i.hasNext()) {
                VideoSource entry = i.next();
                entry.stopTranscode();

            }

        }
    }
}
