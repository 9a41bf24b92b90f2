package com.brarilio.segment.box;

/** Maps an output frame index to the input frame shown at it, spreading the input evenly. */
final class FrameMapper {
    int mapIndex(int totalInputFrames, int inputFrameIndex, int outputFrameIndex) {
        if (totalInputFrames <= 0) {
            return outputFrameIndex;
        }
        return Math.max(0, Math.min(totalInputFrames - 1, outputFrameIndex % totalInputFrames));
    }

    void release() {
    }
}
