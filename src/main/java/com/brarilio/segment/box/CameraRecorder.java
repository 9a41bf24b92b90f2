/*
 * Records rendered layers to a new file in the record cache, with audio. The first drawFrame call
 * creates the encoder, an EGL surface bound to the encoder's input and, when that surface is
 * valid, the audio recorder. It also starts a timer whose RecordTickTask sets frameReady on each
 * tick. For each frame, drawFrame draws into the encoder surface and then pollElapsed stamps the
 * frame and swaps it to the encoder. release tears everything down and returns the recorded path.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

final class CameraRecorder {
    private int width = 0;
    private int height =0;

    private VideoEncoder encoder = null;
    private SurfaceHolderSource muxer = null;
    private String cachePath = null;
    private AudioRecorder renderer = null;
    private boolean startFaded = false;
    private boolean recording = false;

    /**
     * Both start at -1 so that the first polled frame, at elapsed time 0, still counts as later
     * than lastTime.
     */
    private long startTime = -1L;
    private long lastTime = -1L;

    /**
     * Used as the tick timer's period. java.util.Timer reads it in milliseconds, so with 40 a tick
     * comes every 40 ms.
     */
    private long intervalUs =0;
    private Timer timer = null;

    /**
     * Shared with the timer thread. A tick sets it and a drawn or polled frame clears it, so at
     * most one frame is drawn per tick.
     */
    AtomicBoolean frameReady = new AtomicBoolean(false);

    public CameraRecorder(int width, int height, boolean fadeIn) {
        this.width = width;
        this.height = height;
        this.startFaded = fadeIn;
        intervalUs = 40;
    }

    public final boolean drawFrame(EglContextHolder egl) {
        // Setup runs once, on the first call. After a failed setup the encoder is null again, so
        // the next call retries.
        if (encoder == null) {
            if (encoder == null) {
                try {
                    startTime = -1L;
                    lastTime = -1L;
                    cachePath = FileUtils2.newRecordPath();
                    int bufferSize = ThreadUtils2.bufferSizeForPixels(width * height);
                    encoder = new VideoEncoder();
                    encoder.prepare(width, height, bufferSize, 30, cachePath);
                    muxer = new SurfaceHolderSource(egl, encoder.getInputSurface());
                    if (muxer.isValid()) {
                        renderer = new AudioRecorder();
                        encoder.prepareAudio();
                        renderer.setSink(encoder);
                        renderer.setVolume(startFaded ? 0.0F : 1.0F);
                        renderer.start();
                        encoder.start();
                    }

                    timer = new Timer();
                    // Set before the timer starts so that this same call draws a first frame
                    // without waiting for a tick.
                    frameReady.set(true);
                    timer.schedule(new RecordTickTask(this), 0L, intervalUs);
                } catch (Exception e) {
                    // The catch undoes the setup in reverse dependency order: audio, then encoder,
                    // then surface. This leaves every field null for the next retry.
                    TLAPILog.e("camera setup recorder error.", e);
                    if (renderer != null) {
                        try {
                            renderer.stop();
                            renderer.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        renderer = null;
                    }

                    if (encoder != null) {
                        try {
                            encoder.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            encoder = null;
                        }

                        encoder = null;
                    }

                    if (muxer != null) {
                        muxer.release();
                        muxer = null;
                    }
                }
            }
        }

        if (frameReady.get() && encoder != null && muxer != null) {
            muxer.makeCurrent();
            LayerShader.gxo2(width, height);
            LayerShader.layersOk(0.0F, 0.0F, 0.0F, 0.0F, 1);
            recording = true;
            // Clearing the flag makes the next drawFrame return false until the timer ticks again.
            frameReady.set(false);
            return true;
        } else {
            if (frameReady.get()) {
                TLAPILog.e(" camera record error.  draw before error.");
            }

            return false;
        }
    }

    /**
     * Must follow a successful drawFrame, which sets recording. Elapsed time is in microseconds,
     * because nowMillis() is multiplied by 1000. It is measured from the first polled frame and
     * returned as the frame's timestamp. -1 means the frame was not sent.
     */
    public final long pollElapsed() {
        if (recording && muxer != null) {
            long now = ThreadUtils2.nowMillis() * 1000L;
            if (startTime == -1L) {
                startTime = now;
            }

            LayerShader.clear();
            encoder.drain();
            frameReady.set(false);
            if (now - startTime > lastTime) {
                // The presentation time takes nanoseconds, hence the second factor of 1000. For
                // example, 80 000 µs elapsed becomes 80 000 000 ns.
                muxer.setPresentationTime((now - startTime) * 1000L);
                lastTime = now - startTime;
                muxer.swapBuffers();
                return lastTime;
            } else {
                recording = false;
                return -1L;
            }
        } else {
            return -1L;
        }
    }

    public final long getElapsedTime() {
        return lastTime;
    }

    public final String release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (renderer != null) {
            renderer.stop();
            renderer.release();
            renderer = null;
        }

        if (encoder != null) {
            encoder.drain();

            try {
                encoder.release();
            } catch (Exception e) {
                e.printStackTrace();
                encoder = null;
            }

            encoder = null;
        }

        if (muxer != null) {
            muxer.release();
            muxer = null;
        }

        // This is null if drawFrame never ran setup.
        return cachePath;
    }
}
