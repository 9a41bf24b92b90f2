/*
 * A callback that receives the saved file path when recording completes.
 */
package com.brarilio.segment.box;

public interface OnRecordCompletedListener {
    void onRecordCompleted(String savePath);
}
