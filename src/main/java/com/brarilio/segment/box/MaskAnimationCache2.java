/*
 * Keeps one MaskAnimation per path in a single shared instance, so every layer asking for the same
 * path gets the same object. releaseAll releases every cached animation and empties the map, and
 * all three methods hold a lock.
 */
package com.brarilio.segment.box;

import java.util.HashMap;
import java.util.Map;

/** The mask animations loaded by path, shared by the layers that show them. */
final class MaskAnimationCache2 {
    private static MaskAnimationCache2 instance;
    private final Map<String, MaskAnimation> animations = new HashMap<>();

    static synchronized MaskAnimationCache2 getInstance() {
        if (instance == null) {
            instance = new MaskAnimationCache2();
        }
        return instance;
    }

    synchronized MaskAnimation get(String path) {
        MaskAnimation animation = animations.get(path);
        // A path not seen before, null included since HashMap takes a null key, gets a new
        // animation that stays cached until releaseAll.
        if (animation == null) {
            animation = new MaskAnimation(path);
            animations.put(path, animation);
        }
        return animation;
    }

    synchronized void releaseAll() {
        for (MaskAnimation animation : animations.values()) {
            animation.release();
        }
        animations.clear();
    }
}
