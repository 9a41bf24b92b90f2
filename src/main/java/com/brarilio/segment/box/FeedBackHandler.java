/*
 * Runs a segmentation feedback's listeners on the given looper. Message 310 reports progress with
 * the stored progress time and the percent in arg1, and message 311 reports completion with null.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Delivers a segmentation's progress (310, percent in arg1) and completion (311) on the looper. */
final class FeedBackHandler extends Handler {
    private final WeakReference<TLAPISegmentVideoFeedBack> owner;

    FeedBackHandler(TLAPISegmentVideoFeedBack strong, TLAPISegmentVideoFeedBack weak, Looper looper) {
        super(looper);
        // Only the second argument is kept, and only weakly, so a queued message does not keep the
        // feedback alive; after it is collected, messages are dropped.
        this.owner = new WeakReference<>(weak);
    }

    @Override
    public void handleMessage(Message msg) {
        TLAPISegmentVideoFeedBack feedBack = owner.get();
        if (feedBack == null) {
            return;
        }
        if (msg.what == 310 && feedBack.progressListener != null) {
            feedBack.progressListener.onProgress(feedBack.progressPtsUs, msg.arg1);
        } else if (msg.what == 311 && feedBack.completedListener != null) {
            feedBack.completedListener.onCompleted(null);
        }
    }
}
