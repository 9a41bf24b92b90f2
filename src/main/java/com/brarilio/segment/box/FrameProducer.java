/*
 * Work is split into three calls. prepare opens the file and selects a video track, start spawns
 * the decoding thread, and release stops and joins it. The thread feeds compressed samples to a
 * MediaCodec decoder whose output surface belongs to a FrameExtractor2 built from this producer's
 * size and rotation. Each rendered frame is passed on with its presentation time. The active flag
 * is shared by caller and thread: clearing it ends the loop, and the thread also clears it when it
 * stops.
 */
package com.brarilio.segment.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes a video on a thread of its own through a FrameExtractor2 surface and hands every frame,
 * as YUV written to a temp file, to the listener.
 */
final class FrameProducer implements Runnable {
    /**
     * Atomic so a release on another thread is seen by the decoding loop.
     */
    final AtomicBoolean active = new AtomicBoolean(false);
    FrameListener4 listener;
    private final String path;
    private MediaExtractor extractor;
    private MediaFormat format;
    private int width;
    private int height;
    private int rotation;
    private Thread thread;

    FrameProducer(String path) {
        this.path = path;
    }

    boolean prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = f;
                    width = f.getInteger(MediaFormat.KEY_WIDTH);
                    height = f.getInteger(MediaFormat.KEY_HEIGHT);
                    // Rotation comes from the container when present, else 0.
                    rotation = f.containsKey("rotation-degrees") ? f.getInteger("rotation-degrees") : 0;
                    // Only the first video track is used; later video tracks are ignored.
                    return true;
                }
            }
        } catch (Exception e) {
            TLAPILog.e("frame producer prepare error " + path, e);
        }
        // Reached when there is no video track or opening failed; format stays null, so start does
        // nothing.
        release();
        return false;
    }

    void setListener(FrameListener4 listener) {
        this.listener = listener;
    }

    void start() {
        // A no-op without a prepared format or when a thread already exists.
        if (format != null && thread == null) {
            active.set(true);
            thread = new Thread(this, "FrameProducer");
            thread.start();
        }
    }

    @Override
    public void run() {
        MediaCodec codec = null;
        FrameExtractor2 output = null;
        try {
            output = new FrameExtractor2(this, width, height, rotation);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, output.surface, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (active.get()) {
                if (!inputDone) {
                    // 10 ms timeouts keep the loop rechecking active instead of blocking.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = extractor.readSampleData(buffer, 0);
                        // A negative size means no samples are left; one empty end-of-stream
                        // buffer is queued and input is not read again.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    // Empty buffers, such as the end-of-stream one, are released without
                    // rendering.
                    boolean render = info.size != 0;
                    codec.releaseOutputBuffer(out, render);
                    // Releasing with render sends the frame to the surface; waitForFrame then
                    // waits for it, and only on true is it drawn and processed with this buffer's
                    // time.
                    if (render && output.waitForFrame()) {
                        output.renderFrame();
                        output.processFrame(info.presentationTimeUs);
                    }
                    // Decoding ends when the end-of-stream flag comes out, after any frame in that
                    // buffer is handled.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            TLAPILog.e("frame producer decode error " + path, e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw if the codec is not running; this is ignored so the codec is
                    // still released.
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            // Cleared here too so callers can see the thread has finished, including after an
            // error.
            active.set(false);
        }
    }

    void release() {
        active.set(false);
        // Joining waits for the loop to exit before its extractor is freed; the join is skipped on
        // the decoding thread itself, where it would wait forever.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the extractor is still
                // released.
                Thread.currentThread().interrupt();
            }
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        thread = null;
    }
}
