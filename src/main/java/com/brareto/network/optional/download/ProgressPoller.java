/*
 * Reports download progress by sampling the destination file's size on the io scheduler every
 * interval milliseconds. Polling continues until the cancel signal is set or the size reaches the
 * expected total.
 */
package com.brareto.network.optional.download;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ProgressPoller implements Runnable {

    private final long interval;
    private final File file;
    private final long totalLength;
    private final ProgressCallback listener;
    private final CancelSignal cancelSignal;

    public ProgressPoller(long interval,
                          long totalLength,
                          File file,
                          CancelSignal cancelSignal,
                          ProgressCallback listener) {
        this.interval = interval;
        this.totalLength = totalLength;
        this.file = file;
        this.cancelSignal = cancelSignal;
        this.listener = listener;
    }

    public void start() {
        Schedulers.io().scheduleDirect(this);
    }

    @Override
    public void run() {
        // A zero or negative total disables polling entirely.
        if (totalLength <= 0) {
            return;
        }
        // Reports happen only while the size is below total, so a finished file is not reported
        // here; an interrupt also ends the loop.
        while (!cancelSignal.isCancelled() && file.length() < totalLength) {
            listener.onProgress(file.length(), totalLength);
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
