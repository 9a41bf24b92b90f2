package com.brarilio.segment.box;

/**
 * Deletes the files behind a SliceCache's frames on a pool thread, holding the slices list's lock
 * while it walks them.
 */
final class SliceCleanupTask implements Runnable {
    private SliceCache cache;

    SliceCleanupTask(SliceCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        String prevPath = null;
        String currentPath;

        synchronized (cache.slices) {
            // delete each slice file once
            for (int i = 0; i < cache.slices.size(); i++) {
                // Consecutive frames of one file share its path, so only a change of path triggers
                // a deletion; the comparison ignores case.
                if (prevPath == null || !prevPath.equalsIgnoreCase(cache.slices.get(i).path)) {
                    TextUtils2.deleteFile(cache.slices.get(i).path);
                    currentPath = cache.slices.get(i).path;
                    prevPath = currentPath;
                }
            }
        }
    }
}
