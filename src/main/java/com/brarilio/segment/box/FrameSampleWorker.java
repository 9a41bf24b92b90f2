/*
 * Decodes a source file on a worker thread, storing frames in a SliceCache and sending a sparser
 * set to a FrameThumbnailer. run() reads each frame into one reusable buffer through LayerShader
 * and AnimationLoader. It keeps going until the reader reports an end or the running flag is
 * cleared. writeSample() reads frames back out of the same cache. A natural end finishes both
 * outputs and sets done, while stop or error tears them down instead; pause() only idles the loop
 * in 10 ms sleeps.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.anim.loader.AnimationLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 转码
 */
public final class FrameSampleWorker implements Runnable {

    private static AtomicInteger runningCount = new AtomicInteger(0);
    private String filePath;
    private AtomicBoolean running;
    private AtomicBoolean done;
    private FrameThumbnailer encoder;
    private SliceCache compressor;
    private byte[] buffer = null;
    /**
     * Minimum gap between cached frames: with 40000 us, decoded pts 0, 20000 and 40000 store only
     * 0 and 40000.
     */
    private long frameIntervalUs = 40000L;
    private long lastPtsUs = -1L;
    /**
     * -1 means no thumbnail taken yet, so the first decoded frame always goes to the thumbnailer.
     */
    private long nextPtsUs = -1L;
    private long ptsStepUs = 1000000L;
    private AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * @param source 转码源文件
     */
    public FrameSampleWorker(BoxAssetInfo source) {
        this.running = new AtomicBoolean(false);
        this.done = new AtomicBoolean(false);
        this.lastPtsUs = -1L;
        this.nextPtsUs = -1L;
        final int width = source.vWidth;
        final int height = source.vHeight;
        this.filePath = source.filePath;
        this.compressor = new SliceCache(width, height);
        // One frame of width*height*3/2 bytes (1280x720 gives 1382400); each read overwrites it
        // and the same array is handed to both the cache and the thumbnailer.
        this.buffer = ThreadUtils2.allocateBytes(width * height * 3 / 2);
        final int orientation = (int) source.vRotateAngle;
        // Set here rather than in run(), so a worker stopped while still queued skips its loop and
        // takes the teardown branch.
        this.running.set(true);
        this.encoder = new FrameThumbnailer(width, height, orientation);
    }

    private static void decrementRunning() {
        int n = FrameSampleWorker.runningCount.get() - 1;
        if (n < 0) {
            n = 0;
        }

        FrameSampleWorker.runningCount.getAndAdd(n);
    }

    public final void pause() {
        this.paused.set(true);
    }

    /**
     * @param listener 写完回调
     */
    public final void setCallback(FrameListener3 listener) {
        if (this.encoder != null) {
            this.encoder.setFrameListener(listener);
        }
    }

    /**
     * @param frameData 写入 帧预览
     * @param presentationTimeUs 时间戳
     * @return 操作成功
     */
    public final synchronized boolean writeSample(byte[] frameData, long presentationTimeUs) {
        SliceCache cache = this.compressor;
        if (cache != null) {
            return cache.readFrame(frameData, presentationTimeUs);
        }

        return false;
    }

    public final void resume() {
        this.paused.set(false);
    }

    public final boolean isDone() {
        return this.done.get();
    }

    public final long getLastPtsUs() {
        return this.lastPtsUs;
    }

    /**
     * 停止
     */
    public final void stop() {
        this.running.set(false);
    }

    /**
     * 释放资源
     */
    public final void release() {
        // While the loop runs, release() only signals it to stop and run() frees the cache,
        // thumbnailer and buffer itself; once running is false they are freed here.
        if (!this.running.get()) {
            if (this.compressor != null) {
                this.compressor.scheduleCleanup();

                this.compressor = null;
            }

            if (this.encoder != null) {
                this.encoder.release();

                this.encoder = null;
            }

            this.buffer = null;
        } else {
            this.running.set(false);
        }
    }

    @Override public final void run() {
        // handleOpen tells the catch block whether fox3 is still owed for readHandle.
        long readHandle = 0L;
        boolean handleOpen = false;
        try {
            this.encoder.start();
            readHandle = LayerShader.fox1(this.filePath);
            handleOpen = true;
            this.paused.set(false);
            while (!LayerShader.fox4(readHandle) && this.running.get()) {
                if (this.paused.get()) {
                    ThreadUtils2.sleepQuietly(10);
                    continue;
                }

                // -1 asks for the next frame in sequence; a negative result skips this round.
                long decodePtsUs = AnimationLoader.readFrame(readHandle, -1L, this.buffer);
                if (decodePtsUs >= 0L) {
                    long lastDecodePtsUs = this.lastPtsUs;
                    if (lastDecodePtsUs == -1L || decodePtsUs >= lastDecodePtsUs + this.frameIntervalUs) {
                        this.compressor.writeFrame(this.buffer, decodePtsUs);
                        this.lastPtsUs = decodePtsUs;
                    }

                    // 每隔 ptsStepUs 取一帧
                    if (this.nextPtsUs != -1L && decodePtsUs < this.nextPtsUs) {
                        continue;
                    }
                    // nextPtsUs moves one step per added frame: -1 becomes 999999, then 1999999,
                    // so about one frame per second is added; after a jump of several steps,
                    // consecutive frames are added until it catches up.
                    this.encoder.addFrame(this.buffer);
                    this.nextPtsUs += this.ptsStepUs;
                }
            }

            LayerShader.fox3(readHandle);
            handleOpen = false;
            TLAPILog.d("save slice f28 lastDecodePtsUs:" + this.lastPtsUs);
            // A loop ended by stop() or release() discards the output and leaves done false; an
            // end reported by the reader closes the cache writer and finishes the thumbnailer.
            if (!this.running.get()) {
                this.compressor.scheduleCleanup();
                this.encoder.release();

                this.compressor = null;
                this.encoder = null;
                this.buffer = null;
                this.done.set(false);
            } else {
                this.compressor.closeWriter();
                this.encoder.finish();
                this.done.set(true);
            }

            this.running.set(false);
        } catch (Exception e) {
            // Clearing running first makes release() free resources rather than just signal.
            TLAPILog.e(this.getClass().getName() + " run is error!!!", e);
            if (handleOpen) {
                LayerShader.fox3(readHandle);
            }
            this.running.set(false);
            release();
        } finally {
            decrementRunning();
            ThreadUtils2.sleepQuietly(10);
            LayerShader.release();
        }

    }
}
