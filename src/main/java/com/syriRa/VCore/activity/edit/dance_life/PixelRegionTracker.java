/*
 * Holds the current mask bitmap and a short list of captured frames for the dance effects.
 * computeRegion runs contour detection on the mask once per bitmap given to setBitmap, smooths the
 * detected box against up to eight earlier ones, and returns the cached result on later calls
 * until the next setBitmap. addFrame stores frames only after setEnabled(true) and trims the list
 * to maxFrames, recycling what it drops; release recycles the mask and every stored frame.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.CycleInterpolator;

import com.syriRa.VCore.activity.edit.video_scribe.GetPixelListTask;

import java.util.ArrayList;
import java.util.List;

public class PixelRegionTracker {
    Bitmap bitmap;
    ComputedResult result;
    /**
     * Set by setBitmap and cleared by computeRegion, so detection runs at most once per bitmap
     * however often the region is read.
     */
    boolean needsUpdate = true;
    int maxFrames = 10;
    List<Bitmap> frames = new ArrayList<>();
    boolean enabled = false;
    /**
     * Raw detected boxes, newest last; the smoothed box replaces result.region but is not added
     * here.
     */
    List<RectF> history = new ArrayList<>();

    public PixelRegionTracker() {
        new CycleInterpolator(1);
    }

    public ComputedResult computeRegion() {
        if (needsUpdate && bitmap != null && !bitmap.isRecycled()) {
            // When detection finds no region, the history is left as it is and the result is
            // returned with a null region.
            result = GetPixelListTask.detectContours(bitmap);
            if (result.region != null) {
                history.add(result.region);
                if (history.size() > 9) {
                    history.remove(0);
                }
                int size = history.size();
                if (size > 0) {
                    float maxTop = 0f, maxLeft = 0f, maxBottom = 0f, maxRight = 0f;
                    float minTop = 0f, minLeft = 0f, minBottom = 0f, minRight = 0f;
                    float sumTop = 0f, sumLeft = 0f, sumBottom = 0f, sumRight = 0f;
                    RectF rect;
                    for (int i = 0; i < size; i++) {
                        rect = history.get(i);
                        if (i == 0) {
                            maxTop = minTop = rect.top;
                            maxLeft = minLeft = rect.left;
                            maxBottom = minBottom = rect.bottom;
                            maxRight = minRight = rect.right;
                        } else {
                            minTop = Math.min(minTop, rect.top);
                            minLeft = Math.min(minLeft, rect.left);
                            minBottom = Math.min(minBottom, rect.bottom);
                            minRight = Math.min(minRight, rect.right);

                            maxTop = Math.max(maxTop, rect.top);
                            maxLeft = Math.max(maxLeft, rect.left);
                            maxBottom = Math.max(maxBottom, rect.bottom);
                            maxRight = Math.max(maxRight, rect.right);
                        }
                        sumTop += rect.top;
                        sumLeft += rect.left;
                        sumBottom += rect.bottom;
                        sumRight += rect.right;
                    }
                    // with a full history, average without the smallest and largest value of each edge
                    if (size >= 9) {
                        result.region = new RectF(
                                (sumLeft - minLeft - maxLeft) / (size - 2),
                                (sumTop - minTop - maxTop) / (size - 2),
                                (sumRight - minRight - maxRight) / (size - 2),
                                (sumBottom - minBottom - maxBottom) / (size - 2)
                        );
                    } else {
                        result.region = new RectF(
                                sumLeft / size,
                                sumTop / size,
                                sumRight / size,
                                sumBottom / size
                        );
                    }
                }
            }
        }
        // Cleared even when there was no bitmap, so later calls return the stored result, which
        // setBitmap resets to null.
        needsUpdate = false;
        return result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMaxFrames() {
        return maxFrames;
    }

    public List<Bitmap> getFrames() {
        return frames;
    }

    /**
     * Returns false and stores nothing while disabled. Past the cap the oldest frames at the front
     * are recycled and removed, e.g. with maxFrames 14 a 15th frame drops index 0; the list from
     * getFrames is this same list, so its bitmaps can be recycled here.
     */
    public boolean addFrame(Bitmap frame) {
        if (!enabled) return false;
        frames.add(frame);
        if (frames.size() > maxFrames) {
            int size = frames.size();
            for (int i = maxFrames; i < size; i++) {
                frames.get(size - i - 1).recycle();
                frames.remove(size - i - 1);
            }
        }
        return true;
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        for (Bitmap bitmap : frames) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        frames.clear();
    }

    /**
     * Takes over the new mask: the previous one is recycled, and the cached result is dropped so
     * the next computeRegion detects again.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        this.needsUpdate = true;
        this.result = null;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }


    public static class PathSample {
        public float posX;
        public float posY;
        public Path path;
        public int count = 0;
    }

    /**
     * region is the box the effects follow; computeRegion treats null as nothing found.
     */
    public static class ComputedResult {
        public RectF region;
        public List<PathSample> samples = new ArrayList<>();
    }
}
