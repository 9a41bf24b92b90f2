/*
 * Receives a percent from 0 to 100; returning true makes HwCompressor abandon its pass.
 */
package com.brarilio.segment.box;

// 进度回调
public interface ProgressCallback {
    boolean onProgress(int percent);
}
