// Stand-in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp.download, not served): runs the downloads
// added to it on a pool of threads once started, and cancels or stops them.
package com.yanzhenjie.nohttp.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private final int threadPoolSize;
    private final List<DownloadRequest> requests = new ArrayList<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newFixedThreadPool(threadPoolSize);
        for (Runnable task : waiting) {
            executor.execute(task);
        }
        waiting.clear();
    }

    public synchronized void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        request.queued();
        Runnable task = () -> {
            try {
                request.download(what, listener);
            } finally {
                synchronized (DownloadQueue.this) {
                    requests.remove(request);
                }
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            waiting.add(task);
        }
    }

    /** The number of downloads waiting or running. */
    public synchronized int size() {
        return requests.size();
    }

    /** Cancels every download that is waiting or running. */
    public synchronized void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }

    /** Cancels everything and ends the threads; the queue takes no more work until started again. */
    public synchronized void stop() {
        cancelAll();
        waiting.clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
