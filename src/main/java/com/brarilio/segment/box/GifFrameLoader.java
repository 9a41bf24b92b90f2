/*
 * Decodes an animated image on its own thread into one file per frame and serves those files by
 * timestamp. start launches the thread and blocks until the first five decode steps have run. Each
 * stored frame is a DataChunk pairing a temp file path with its timestamp in the length field, and
 * lastPtsUs tracks the newest stored time while decoding continues. readFrame clamps the request
 * to lastPtsUs, polls findFrame until a file matches or decoding is over, and copies that file's
 * bytes into the caller's array. framesLock guards frames, and readyLock with decodeDone carries
 * the ready signal between the threads.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GifFrameLoader implements Runnable {
    private String path;
    private int width;
    private int height;
    /**
     * The largest distance, in microseconds, at which a stored frame still matches a requested
     * time.
     */
    private long toleranceUs;
    private int[] pixelBuffer;
    List<DataChunk> frames = new ArrayList<>();
    Object framesLock = new Object();
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);
    private final Object readyLock = new Object();
    private volatile boolean decodeDone = false;
    private volatile long lastPtsUs = -1;

    public GifFrameLoader(String gifPath, int width, int height, long toleranceUs) {
        this.width = width;
        this.height = height;
        path = gifPath;
        this.toleranceUs = toleranceUs;
    }

    /**
     * Returns the first stored frame that is later than the target or within toleranceUs of it.
     * For example, with frames at 0, 40000 and 80000 and a tolerance of 10000, a target of 45000
     * gets the 40000 frame and a target of 55000 gets the 80000 frame.
     */
    private String findFrame(long targetPtsUs) {
        synchronized(framesLock) {
            // This fast path scans only when a frame past the target is already stored.
            if (frames != null && lastPtsUs > targetPtsUs) {
                for(int i = 0; i < frames.size(); i++) {
                    DataChunk chunk = frames.get(i);
                    long chunkPts = chunk.length;
                    if (chunkPts > targetPtsUs || ThreadUtils2.abs(chunkPts - targetPtsUs) < toleranceUs) {
                        return chunk.name;
                    }
                }
            }
        }

        if (!finished.get()) {
            // 解码线程仍在运行时等待目标帧就绪
            while(!finished.get() && running.get()) {
                if (lastPtsUs < targetPtsUs) {
                    ThreadUtils2.sleepQuietly(10);
                } else {
                    synchronized(framesLock) {
                        for(int i = 0; i < frames.size(); i++) {
                            DataChunk chunk = frames.get(i);
                            if (chunk != null) {
                                long ltmp = chunk.length;
                                if (ltmp > targetPtsUs || ThreadUtils2.abs(ltmp - targetPtsUs) <= toleranceUs) {
                                    return chunk.name;
                                }
                            }
                        }
                    }
                }
            }

            // After decoding has finished, the stricter fallback search is used; if the thread
            // stopped without finishing, the method logs and returns null.
            if (finished.get()) {
                return this.findFallbackFrame(targetPtsUs);
            } else {
                TLAPILog.e("get frame error . error code G12845 lastPtsUs:" + lastPtsUs + " + " + targetPtsUs + finished.get());
                return null;
            }
        } else {
            return this.findFallbackFrame(targetPtsUs);
        }
    }

    /**
     * Accepts only a frame within toleranceUs, or the last frame when the target lies beyond it.
     * For example, with the last frame at 80000, a target of 200000 returns that frame.
     */
    private String findFallbackFrame(long targetPtsUs) {
        for(int i = 0; i < frames.size(); i++) {
            DataChunk chunk = frames.get(i);
            if (ThreadUtils2.abs(chunk.length - targetPtsUs) <= toleranceUs) {
                return chunk.name;
            }
        }

        return !frames.isEmpty() && targetPtsUs > frames.get(frames.size() - 1).length ? frames.get(frames.size() - 1).name : null;
    }

    private void decodeAll() throws Exception {
        long handle = AnimationLoader.open(path);
        try {
            // One int per pixel at the requested size, reused for every decoded frame before it is
            // saved.
            pixelBuffer = new int[width * height];
            running.set(true);

            int ep;
            long ts;
            String outPath;
            // 先解码前几帧，然后通知等待方
            for(ep = 0; ep < 5; ++ep) {
                ts = AnimationLoader.decodeNextFrame(handle, -1L, pixelBuffer);
                if (ts >= 0L && ts > lastPtsUs) {
                    outPath = TextUtils2.newTempFilePath();
                    FrameExtractor.savePixels(outPath, pixelBuffer);
                    synchronized(framesLock) {
                        if (frames != null) {
                            frames.add(new DataChunk(outPath, ts));
                        }

                        lastPtsUs = ts;
                    }
                }

                if (AnimationLoader.isFinished(handle)) {
                    break;
                }
            }

            synchronized(readyLock) {
                decodeDone = true;
                readyLock.notify();
            }

            // The remaining frames are decoded until the source ends, stop clears running, or
            // decodeNextFrame returns a negative time.
            while(!AnimationLoader.isFinished(handle) && running.get()) {
                ts = AnimationLoader.decodeNextFrame(handle, -1L, pixelBuffer);
                if (ts >= 0L && ts > lastPtsUs) {
                    outPath = TextUtils2.newTempFilePath();
                    FrameExtractor.savePixels(outPath, pixelBuffer);
                    synchronized(framesLock) {
                        if (frames != null) {
                            frames.add(new DataChunk(outPath, ts));
                        }

                        lastPtsUs = ts;
                    }
                } else if (ts < 0L) {
                    TLAPILog.e("gif file decoder error decode finish.");
                    break;
                }
            }

        } catch (Exception e) {
            AnimationLoader.close(handle);
            throw e;
        }

        // When the newest stored frame is at time 0, lastPtsUs becomes 40000, which is 1,000,000 /
        // 25.
        if (lastPtsUs == 0L) {
            lastPtsUs = (long)((double)1 * 1000000.0 / (double)25);
        }

        TLAPILog.d("before gif is finish . last pts us:" + lastPtsUs);
        AnimationLoader.close(handle);
        finished.set(true);
        // If stop cleared running before decoding ended, cleanup of the stored frames is handed to
        // the thread pool through ReleaseTask.
        if (!running.get()) {
            synchronized(framesLock) {
                if (frames != null) {
                    ThreadPoolManager.getInstance().execute(new ReleaseTask(this));
                }
            }
        }

        running.set(false);
        synchronized(readyLock) {
            decodeDone = true;
            readyLock.notify();
        }
    }

    void postCleanup() {
        if (frames != null) {
            ThreadPoolManager.getInstance().execute(new SyncReleaseTask(this));
        }

    }

    private boolean waitReady() {
        synchronized(readyLock) {
            try {
                while(!decodeDone) {
                    readyLock.wait();
                }
            } catch (InterruptedException e) {
            }

            return decodeDone;
        }
    }

    public final long getLastPtsUs() {
        return lastPtsUs;
    }

    public final boolean readFrame(byte[] beforeMatrix, long ptsUs) {
        // Requests past the newest stored frame are clamped to it; for example, 500000 becomes
        // 80000 when lastPtsUs is 80000.
        long ltmpVideoPtsUs = ptsUs > lastPtsUs ? lastPtsUs : ptsUs;

        String pngPath;
        do {
            pngPath = this.findFrame(ltmpVideoPtsUs);
            if (pngPath != null) {
                break;
            }

            // Gives up only when decoding has finished and the clamped time has reached the last
            // stored frame; otherwise it retries every 13 ms.
            if (finished.get() && frames != null && ltmpVideoPtsUs >= lastPtsUs) {
                break;
            }

            ThreadUtils2.sleepQuietly(13);
        } while(true);

        if (pngPath != null) {
            BufferedInputStream bi = null;
            try {
                bi = new BufferedInputStream(new FileInputStream(pngPath));
                bi.read(beforeMatrix);
                TextUtils2.closeQuietly(bi);
                return true;
            } catch (Exception e4) {
                e4.printStackTrace();
                TextUtils2.closeQuietly(bi);
                return false;
            }
        } else {
            return false;
        }
    }

    public final void start() {
        if (!running.get()) {
            running.set(true);
            finished.set(false);
            decodeDone = false;
            (new Thread(this)).start();
            this.waitReady();
        }

    }

    public final void stop() {
        if (running.get()) {
            synchronized(readyLock) {
                // decodeDone is set to the finished state first, so the wait below returns at once
                // if decoding has already ended. Otherwise clearing running makes the decode loop
                // exit and signal.
                decodeDone = finished.get();
            }
            running.set(false);
            this.waitReady();
        } else {
            this.postCleanup();
        }

    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        this.postCleanup();
    }

    @Override
    public final void run() {
        try {
            this.decodeAll();
        } catch (Exception e) {
            e.printStackTrace();
            finished.set(true);
            running.set(false);
            synchronized(readyLock) {
                decodeDone = true;
                readyLock.notify();
            }
        }

    }
}
