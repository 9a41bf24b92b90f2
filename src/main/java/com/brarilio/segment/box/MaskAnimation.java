/*
 * Loads an animation file, draws each of its frames onto a bitmap and stores each bitmap as a file
 * through TextUtils2.encodeBitmap, keeping the paths in masks in frame order. flushPendingLogs
 * parses the file and, when the dimensions are valid, calls renderMasks, which draws the warm-up
 * frames on the caller's thread and hands the rest to a MaskAnimationLoader thread that appends to
 * the same list. getMask returns a path per frame and waits for the worker when that frame is not
 * drawn yet. A reference count lets MaskAnimationCache share one instance, and release cancels the
 * worker and deletes the files.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.JsonReader;

import com.brarilio.segment.composition.AnimationLayer;
import com.brarilio.segment.composition.Composition;
import com.brarilio.segment.composition.parser.ImageAsset;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class MaskAnimation extends TLAPIObject {
    private int width;
    private int height;
    private int frameCount;
    private long durationMs;
    public String path;
    /**
     * Registration count kept by retain and releaseRef; releaseRef signals the last holder instead
     * of storing zero.
     */
    private AtomicInteger refCount = new AtomicInteger(0);
    /**
     * Set once the worker starts; the loader clears it when it finishes or fails, and isReady
     * reports true while it is set.
     */
    AtomicBoolean building = new AtomicBoolean(false);

    AnimationLayer decoder;
    /**
     * The loader starts at index 5, so changing this value alone would leave frames missing or
     * drawn twice.
     */
    private final int warmupFrames = 5;
    /**
     * Shared with the loader thread, which appends without taking this object's lock; the index is
     * the frame number, and release or a loader failure sets it to null.
     */
    List<String> masks = new ArrayList<>();
    boolean ready = false;
    Thread worker = null;
    /**
     * Set by release; both drawing loops check it after each frame and stop.
     */
    AtomicBoolean cancelled = new AtomicBoolean(false);

    public MaskAnimation(String path) {
        this.path = path;
    }

    /**
     * render the first mask frames and start a thread for the rest.
     */
    private synchronized void renderMasks() {
        int[] px = new int[decoder.getWidth() * decoder.getHeight()];
        // The bitmap handed to the decoder starts fully opaque white, every channel 0xff.
        for (int i = 0; i < px.length; i++) { px[i] = 0xffffffff; }

        Bitmap t = Bitmap.createBitmap(decoder.getWidth(),decoder.getHeight(), Bitmap.Config.ARGB_8888);
        t.copyPixelsFromBuffer(IntBuffer.wrap(px));
        decoder.setBitmap(t);
        // With three or fewer frames nothing is drawn here, and the worker still begins at index
        // 5.
        if (decoder.getFrameCount() > 3) {
            for (int i = 0; i < warmupFrames; i++) {
                Bitmap b = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
                decoder.setFrame(i);
                Canvas canvas = new Canvas(b);
                decoder.draw(canvas);
                String file = TextUtils2.encodeBitmap(b);
                masks.add(file);
                // The check follows the add, so a frame already encoded is still listed and
                // release deletes its file.
                if (cancelled.get()) break;
            }
        }
        worker = new Thread(new MaskAnimationLoader(this));
        worker.start();
        building.set(true);
    }

    /**
     * Does nothing unless a worker exists and building is set; waits at most 5000 ms, then drops
     * the worker reference even if the thread is still running.
     */
    private void joinWorker() {
        if (worker != null && building.get()) {
            try {
                worker.join(5000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                TLAPILog.e("  custom time too bigger" + e.toString());
            }
            worker = null;
        }
    }

    /**
     * get alpha mask of image
     */
    public synchronized String getMask(int frame){
        if (masks == null || masks.size() == 0) return null;
        // Requests past the end map to the last frame, e.g. frameCount 30 and frame 45 give frame
        // 29.
        if(frame >frameCount - 1){
            frame =frameCount -1;
        }
        if (frame < masks.size()) return masks.get(frame);

        // The frame is not drawn yet, so wait for the worker and then fall back to the newest
        // path, e.g. 12 paths and frame 20 return index 11 after a timed-out join.
        joinWorker();
        int index = masks.size() - 1;
        if (index < 0) {
            TLAPILog.e("get slice mask is error. mask code is 25135");
            return null;
        }
        String result = masks.get(index);
        return result;
    }

    /**
     * read the mask info from asset file.
     */
    protected synchronized boolean flushPendingLogs() {
        // A missing file returns false before any decoder exists.
        if (TextUtils2.fileExists(this.path)) {
            decoder = new AnimationLayer(this.path);
        }
        else return false;
        try {
            Composition animation = ImageAsset.parse(new JsonReader(new InputStreamReader(new FileInputStream(this.path))));
            decoder.setComposition(animation);
            width = decoder.getWidth();
            height = decoder.getHeight();
            // A composition with zero width, height or frames counts as a failed load and no masks
            // are drawn.
            boolean result = (decoder.getWidth() > 0 && decoder.getHeight() > 0 && decoder.getFrameCount() > 0);
            if (result) {
                frameCount = decoder.getFrameCount();
                // Duration converted to milliseconds, e.g. 3 becomes 3000.
                durationMs = decoder.getDurationSeconds() * 1000L;
                // Runs while this method holds the object lock, so getMask callers block until the
                // warm-up frames exist.
                renderMasks();
            }
            return result;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * get the animation duration in milliseconds.
     */
    public long getDurationMs() { return durationMs; }

    /**
     * get animation frame count.
     */
    public int getFrameCount() { return frameCount; }

    /**
     * whether masks are being built or the first mask file exists.
     */
    public synchronized boolean isReady() {
        if (worker != null) return true;
        if (building.get()) return true;
        if (masks == null || masks.size() <= 0) return false;
        // With no worker running, readiness depends on the first mask file still being on disk.
        return TextUtils2.fileExists(masks.get(0));
    }

    /**
     * get real width of image.
     */
    public synchronized int getWidth() { return width; }

    /**
     * get real height of image.
     */
    public synchronized int getHeight() {
        return height;
    }

    /**
     * retain object ref in cache.
     */
    public synchronized void retain() {
        int re = refCount.get();
        refCount.set(re + 1);
    }

    /**
     * release object ref in cache.
     */
    public synchronized boolean releaseRef() {
        // When the count would drop to zero or below it returns true and leaves the stored value
        // unchanged; e.g. 3 becomes 2 and returns false, while 1 stays 1 and returns true.
        int re = refCount.get();
        re--;
        if (re <= 0) return true;
        refCount.set(re);
        return false;
    }

    /**
     * delete all mask files.
     */
    @Override
    public void release() {
        synchronized (this) {
            // Cancelling before the join lets the loader stop after its current frame, so the wait
            // ends sooner.
            cancelled.set(true);
            joinWorker();
            if (masks != null) {
                for (String p : masks) { TextUtils2.deleteFile(p); }
                TLAPILog.d("mask json bitmap recycled ." + this.path);
                masks.clear();
            }
            // Afterwards getMask returns null and, with no worker, isReady returns false.
            masks = null;
        }
    }
}
