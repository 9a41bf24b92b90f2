/*
 * Static timeline shared by the page-turn, caption and photo-stack classes: eight alternating hold
 * and flip segments. A segment index is found by walking cumulative sums over segmentDurations.
 * All durations are mutable statics, so rescale changes the timing for every user at once. Values
 * that callers already derived from the old durations are left as they were.
 */
package com.android.anima.scene.transition3;

/**
 * 3D风格的翻页的时间轴规划
 */
public class FlipTiming {

    /**
     * <pre>
     * |-------横切------|-翻页-|---------横切---------|-翻页-|------------横切-------------|-翻页-|-----------横切----------|-翻页-|
     * </pre>
     */
    public static int pageDuration = 19;

    public static int cycleDuration = 90;

    public static int halfPageDuration = 9;

    /**
     * Hold, flip, hold, flip: 90 + 19 repeated four times, 436 frames by default.
     */
    public static int[] segmentDurations = { FlipTiming.cycleDuration, FlipTiming.pageDuration,
            FlipTiming.cycleDuration, FlipTiming.pageDuration, FlipTiming.cycleDuration,
            FlipTiming.pageDuration, FlipTiming.cycleDuration, FlipTiming.pageDuration };

    /**
     * For example, ratio 2 gives pages of (int) 38.4 = 38, cycles of 180 and a half page of 19. A
     * new array is built because the old one still holds the previous values.
     */
    public static void rescale(float ratio) {
        FlipTiming.pageDuration = (int) (19.199999F * ratio);
        FlipTiming.cycleDuration = (int) (90 * ratio);
        FlipTiming.halfPageDuration = FlipTiming.pageDuration / 2;
        FlipTiming.segmentDurations = new int[] { FlipTiming.cycleDuration,
                FlipTiming.pageDuration, FlipTiming.cycleDuration, FlipTiming.pageDuration,
                FlipTiming.cycleDuration, FlipTiming.pageDuration, FlipTiming.cycleDuration,
                FlipTiming.pageDuration };
    }

    /**
     * Returns the first segment whose cumulative end exceeds cycle. By default, 0..89 is segment
     * 0, 90..108 is 1 and 109..198 is 2. Negative cycles give 0, and anything at or past the total
     * of 436 gives 7.
     */
    public static int getSegmentIndex(int cycle) {
        int currentCycle = 0;
        for (int i = 0; i < segmentDurations.length; i++) {
            currentCycle += segmentDurations[i];
            if (cycle < currentCycle) {
                return i;
            }
        }
        return 7;
    }

    public static int getSegmentDuration(int section) {
        return segmentDurations[section];
    }

    /**
     * Sum of the durations before section; for example, getSegmentStart(4) = 218, and passing 8
     * gives the whole timeline length.
     */
    public static int getSegmentStart(int section) {
        int startCycle = 0;
        for (int i = 0; i < section; i++) {
            startCycle += segmentDurations[i];
        }
        return startCycle;
    }
}
