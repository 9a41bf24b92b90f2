/*
 * Plain holder for one thumbnail slot: a start and end time, a position index and a Bitmap that is
 * attached later through setBitmap, so getBitmap returns null until then.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import android.graphics.Bitmap;

public class ThumbnailFrame {
    private Bitmap bitmap;
    private long startTime;
    private long endTime;
    private int index;

    /**
     * Use this constructor when the slot's position matters; the two-argument form below leaves
     * index at its default 0.
     */
    public ThumbnailFrame(long startTime, long endTime, int index) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.index = index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getIndex() {
        return index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * index is not assigned here, so getIndex returns 0 for frames built this way.
     */
    public ThumbnailFrame(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
