/*
 * Links a timed silence head and any number of PCM segments into a listener chain and writes the
 * result to a temporary file with BoxEncoder on a background WavWriteTask thread. initHead must
 * run before addSegment, since each segment is attached to the current tail. flushPendingLogs
 * starts the worker once, and awaitWavPath blocks until it finishes, returning the path, or null
 * if release stopped it early.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.BoxEncoder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 把多段 PCM 音频依次串联，并通过 BoxEncoder 在后台线程中写成 WAV 文件。
 */
public final class PcmToWavWriter extends TLAPIObject {
    TimedSilenceSource headSegment;
    AudioSourceBase tailSegment = null;
    Thread worker = null;
    AtomicBoolean working = new AtomicBoolean(false);
    protected final Object lock = new Object();
    protected volatile boolean finished = false;
    ArrayList<PcmAudioSource> segments = new ArrayList();
    BoxEncoder encoder = new BoxEncoder();
    String wavPath = FileUtils.newTempPath();
    FrameListener2 sink = new PcmSinkAdapter(this);

    public final PcmAudioSource addSegment(String path, long timeUs, long nextExpectedUs) {
        boolean progress = FileUtils.fileExists(path);
        if (progress) {
            PcmAudioSource pcmAudioSource = new PcmAudioSource(path, timeUs);

            pcmAudioSource.setOffset(nextExpectedUs);
            segments.add(pcmAudioSource);
            // Each new source listens to the previous tail, so segments are chained in the order
            // added; a missing file returns null and leaves the chain unchanged.
            tailSegment.addListener(pcmAudioSource);
            tailSegment = pcmAudioSource;
            return pcmAudioSource;
        } else {
            return null;
        }
    }

    public final void initHead(long time) {
        headSegment = new TimedSilenceSource(time);
        tailSegment = headSegment;
    }

    public final boolean flushPendingLogs() {
        if (working.get()) {
            return true;
        }
        // A worker that exists but has not yet set working returns false.
        if (worker != null) {
            return false;
        }
        worker = new Thread(new WavWriteTask(this));
        worker.start();
        return true;
    }

    private boolean waitFinished() {
        synchronized (lock) {
            while (!finished) {
                try {
                    // Waits in 100 ms slices and ignores interrupts, so only finished ends the
                    // wait.
                    lock.wait(100L);
                } catch (InterruptedException ex) {
                }
            }
        }
        return finished;
    }

    public final String awaitWavPath() {
        // Without a started worker the path is returned at once, with no file written yet.
        if ((worker != null) || (working.get())) {
            waitFinished();
        }
        return wavPath;
    }

    @Override
    public final void release() {
        // Clearing working stops the produce loop; the task then deletes the partial file and sets
        // wavPath to null.
        if (working.get()) {
            working.set(false);
            TLAPILog.d("pcm  to wav thread  force release....");
        }
    }
}
