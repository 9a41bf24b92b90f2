package com.brarilio.segment.box;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.brarilio.segment.LayerShader;
import com.brarilio.segment.anim.loader.AnimationLoader;

/**
 * Takes one small frame a second out of a video on a thread of its own and hands each to the
 * listener, then tells it the frames are done. Also reads frames through the native decoder and
 * saves pixels for the frame caches.
 */
final class FrameExtractor implements Runnable {
    private static final int THUMB_HEIGHT = 96;
    private final String path;
    private FrameListener3 listener;
    private volatile boolean running;
    private Thread thread;

    FrameExtractor(String path) {
        this.path = path;
    }

    void setListener(FrameListener3 listener) {
        this.listener = listener;
    }

    void start() {
        if (thread == null) {
            running = true;
            thread = new Thread(this, "FrameExtractor");
            thread.start();
        }
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = d == null ? 0 : Long.parseLong(d) * 1000L;
            for (long t = 0; running && t <= durationUs; t += 1000000L) {
                Bitmap frame = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                int w = Math.max(1, frame.getWidth() * THUMB_HEIGHT / Math.max(1, frame.getHeight()));
                Bitmap thumb = Bitmap.createScaledBitmap(frame, w, THUMB_HEIGHT, true);
                if (thumb != frame) {
                    frame.recycle();
                }
                FrameListener3 l = listener;
                if (l != null && running) {
                    l.onFrame(thumb, t);
                }
            }
        } catch (Exception e) {
            TLAPILog.e("extract frames error " + path, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        FrameListener3 l = listener;
        if (l != null && running) {
            l.onFramesComplete();
        }
        running = false;
    }

    void release() {
        running = false;
        listener = null;
        thread = null;
    }

    /** Reads a frame through the native decoder handle; its time, or below 0 at the end. */
    static long readFrame(long handle, long timeUs, byte[] buffer) {
        return AnimationLoader.readFrame(handle, timeUs, buffer);
    }

    /** Writes ARGB pixels to a raw file. */
    static void savePixels(String path, int[] pixels) {
        LayerShader.fox56(path, pixels, pixels.length);
    }
}
