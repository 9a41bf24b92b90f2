/*
 * Decides whether to drop a frame: the first call always skips, and each later call passes only
 * when ThreadUtils2.nowMillis() has advanced by at least 100 since the previous call.
 */
package com.brarilio.segment.box;

final class FrameThrottle {
    private long lastTime = -1L;
    private long startTime = -1L;

    public boolean shouldSkip(long timestamp) {
        boolean retVal = true;
        if (lastTime == -1L) {
            startTime = timestamp;
            lastTime = ThreadUtils2.nowMillis();
        }
        else {
            long diff = ThreadUtils2.nowMillis() - lastTime;
            lastTime = ThreadUtils2.nowMillis();
            if (diff >= 100L) {
                retVal = false;
            }
        }
        return retVal;
    }
}
