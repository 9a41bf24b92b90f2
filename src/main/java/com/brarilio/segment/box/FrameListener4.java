/*
 * Callback that receives each extracted frame as a FrameData.
 */
package com.brarilio.segment.box;

public interface FrameListener4 {
    void onFrame(FrameData frame);
}
