/*
 * Linear interpolation: fraction 0 gives start and 1 gives end. The int form rounds, e.g. lerp(0,
 * 10, 0.25f) is 0 + round(2.5) = 3.
 */
package com.brareto.magic_common.common.view.xtablayout;

/** Linear steps between two values. */
final class AnimationUtils {
    private AnimationUtils() {
    }

    static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }

    static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
