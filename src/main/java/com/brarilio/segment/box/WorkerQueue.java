/*
 * Runs queued FrameSampleWorkers one at a time, in insertion order, on a single background thread
 * created by start(). The list is guarded by the instance monitor. A worker is removed before it
 * runs, so pauseAll, resumeAll and clear reach only workers still waiting.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.LayerShader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 转码任务队列
 */
public final class WorkerQueue implements Runnable {
    private static WorkerQueue instance;
    private List<FrameSampleWorker> tasks = new ArrayList<FrameSampleWorker>();
    private volatile AtomicBoolean running;

    public WorkerQueue() {
        this.running = new AtomicBoolean(false);
    }

    public static WorkerQueue getInstance() {
        if (instance == null) {
            instance = new WorkerQueue();
        }

        return instance;
    }

    private void processLoop() throws Exception {
        // Captured once, so a thread from an earlier start() keeps watching the flag that start()
        // cleared rather than its replacement.
        AtomicBoolean flag = this.running;
        while (flag.get()) {
            FrameSampleWorker worker = null;
            synchronized (this) {
                if (!tasks.isEmpty()) {
                    worker = tasks.get(0);
                    tasks.remove(0);
                }
            }

            if (worker != null) {
                // Runs on this thread outside the lock, so enqueue and the bulk calls are not
                // blocked while a worker decodes.
                worker.run();
            } else {
                ThreadUtils2.sleepQuietly(300);
            }
        }
    }

    public final void enqueue(FrameSampleWorker worker) {
        synchronized (this) {
            if (tasks != null) {
                // A worker already waiting is not added twice.
                if (!tasks.contains(worker)) {
                    tasks.add(worker);
                }
            }
        }
    }

    public final void start() {
        // Restarting drops every waiting worker; release() on a queued worker, whose running flag
        // is still set, only clears that flag.
        if (this.running.get()) {
            synchronized (this) {
                this.running.set(false);

                for (FrameSampleWorker w : tasks) {
                    w.release();
                }

                tasks.clear();
            }
        }

        ThreadUtils2.sleepQuietly(10);
        this.running = new AtomicBoolean(true);
        new Thread(this).start();
    }

    public final void pauseAll() {
        synchronized (this) {
            for (FrameSampleWorker w : tasks) {
                w.pause();
            }
        }
    }

    public final void resumeAll() {
        synchronized (this) {
            for (FrameSampleWorker w : tasks) {
                w.resume();
            }
        }

    }

    public final void clear() {
        synchronized (this) {
            // Only a non-empty queue stops the loop; clearing an empty queue leaves the thread
            // running.
            if (tasks != null && !tasks.isEmpty()) {
                for (FrameSampleWorker w : tasks) {
                    w.release();
                }

                tasks.clear();
                this.running.set(false);
            }
        }
    }

    @Override public final void run() {
        try {
            processLoop();
        } catch (Exception e) {
            TLAPILog.e(WorkerQueue.class.getName() + " run is error!!!", e);
            LayerShader.release();
            ThreadUtils2.sleepQuietly(10);
        }
    }
}
