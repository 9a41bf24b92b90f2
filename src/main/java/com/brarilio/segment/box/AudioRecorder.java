/*
 * Records audio with two worker threads. AudioCaptureThread reads from the AudioRecord into
 * audioQueue, and AudioProcessThread drains that queue through volume, speed resampling and the
 * CircularByteBuffer into the AudioSink. The volatile recording flag is the stop signal both
 * threads watch. start creates the shared resampler, buffer and encoder before launching the
 * threads, and stop joins both threads before releasing those objects.
 */
package com.brarilio.segment.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public final class AudioRecorder {
    private AudioCaptureThread captureThread;
    private AudioProcessThread processThread = null;
    protected volatile long lastNanoTime;
    private FileOutputStream pcmOutput = null;
    AudioRecord audioRecord;
    /**
     * Scratch area the process thread copies each sample into before resampling; start sizes it to
     * 441000 bytes.
     */
    byte[] buffer;
    AudioResampler resampler;
    float volume;
    CircularByteBuffer encoder;
    private BufferedOutputStream bufferedOutput = null;
    /**
     * Only ever incremented by the capture thread, so after an earlier session start's wait below
     * ends at once.
     */
    protected volatile long frameCount = 0;
    volatile boolean recording = false;
    byte[] chunk;
    float speed;
    AudioSink sink;
    private boolean running = false;
    private final boolean enabled;
    LinkedBlockingQueue<FrameSample> audioQueue;
    private FrameConverter2 pendingInfo;
    /**
     * Single-permit semaphore taken in start and given back in stop.
     */
    private Semaphore semaphore;
    private boolean hasSink;

    protected AudioRecorder() {
        this.semaphore = new Semaphore(1);
        this.pendingInfo = null;
        this.recording = false;
        this.hasSink = false;
        this.sink = null;
        this.audioQueue = new LinkedBlockingQueue<>();
        this.volume = 1.0f;
        this.encoder = null;
        this.chunk = new byte[4096];
        this.enabled = false;
        this.sink = null;
        this.speed = 1.0f;
    }

    protected final void start() {
        if (!this.recording) {
            this.resampler = new AudioResampler();
            this.buffer = new byte[441000];
            this.encoder = new CircularByteBuffer();
            try {
                this.semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.recording = true;
            int i = 0;
            this.processThread = new AudioProcessThread(this, (byte) 0);
            this.captureThread = new AudioCaptureThread(this, (byte) 0);
            // The process thread starts first, so it is already polling when the capture thread
            // queues its first sample.
            this.processThread.start();
            this.captureThread.start();
            this.running = false;
            // Waits up to 300 × 10 ms, about 3 seconds, for the first read; start returns
            // afterwards either way and only logs when nothing arrived.
            while (this.frameCount == 0 && i < 300) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException unused) {
                }
                i++;
            }
            if (this.frameCount == 0) {
                TLAPILog.e("AudioRecord is wait out time...may be donot record mic");
            }
        }
    }

    public final void setVolume(float f) {
        // Negative values are ignored; 0 mutes, and any value other than 1.0 is applied through
        // LanSongAudio.audio1 on each sample.
        if (f >= 0.0f) {
            this.volume = f;
        }
    }

    protected final void setSink(AudioSink audioSink) {
        this.sink = audioSink;
        this.hasSink = true;
    }

    protected final void stop() {
        if (this.recording) {
            this.running = false;
            this.recording = false;
            // Clearing recording first lets the capture loop end so join can return; the semaphore
            // is released whether join succeeds or throws.
            try {
                this.captureThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                this.semaphore.release();
                throw th;
            }
            this.semaphore.release();
            this.captureThread = null;
        }
        // Joining the process thread before releasing resampler and encoder keeps it from using
        // them after they are gone.
        if (this.processThread != null) {
            try {
                this.processThread.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
            this.processThread = null;
        }
        if (this.resampler != null) {
            this.resampler.release();
            this.resampler = null;
        }
        if (this.encoder != null) {
            this.encoder.clear();
            this.encoder = null;
        }
    }

    protected final void release() {
        stop();
    }
}
