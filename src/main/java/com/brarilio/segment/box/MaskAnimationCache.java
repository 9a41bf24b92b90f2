package com.brarilio.segment.box;

import java.util.ArrayList;

/**
 * Keeps one process-wide list of MaskAnimation objects matched by path, with every method
 * synchronized on the singleton. register retains and adds an object unless a ready one with the
 * same path is already listed; unregister drops one reference and, when it was the last, releases
 * the object and removes it; find prefers a ready entry over any other entry with the same path.
 */
public final class MaskAnimationCache {
    private ArrayList<MaskAnimation> animations = new ArrayList<MaskAnimation>();

    private static MaskAnimationCache instance;

    public static synchronized MaskAnimationCache getInstance() {
        if (instance == null) { instance = new MaskAnimationCache(); }

        return instance;
    }

    public synchronized void register(String filePath, MaskAnimation object) {
        for (MaskAnimation m : animations) {
            if (m.path.equals(filePath)) {
                // The new object is then neither retained nor added.
                if (m.isReady()) return;
            }
        }
        object.retain();
        animations.add(object);
    }

    public synchronized boolean unregister(MaskAnimation object) {
        boolean re = false;
        for (MaskAnimation s : animations) {
            if (s.equals(object)) re = s.releaseRef();
        }
        if (re) {
            object.release();
            animations.remove(object);
            return true;
        }
        return false;
    }

    public synchronized boolean isActive(String videoPath) {
        for (MaskAnimation a : animations) {
            if (a.path.equals(videoPath)) {
                if (a.isReady()) return true;
            }
        }
        return false;
    }

    public synchronized MaskAnimation find(String asset) {
        for (MaskAnimation a : animations) {
            if (a.path.equals(asset) && a.isReady()) return a;
        }
        for (MaskAnimation a : animations) {
            if (a.path.equals(asset)) return a;
        }
        return null;
    }

    public synchronized void releaseAll() {
        // Releases every entry regardless of its reference count.
        for (MaskAnimation a : animations) { a.release(); }
        animations.clear();
    }
}
