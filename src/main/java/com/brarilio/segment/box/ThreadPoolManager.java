package com.brarilio.segment.box;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed pool of 10 threads with an unbounded queue. Tasks beyond 10 wait in the queue.
 */
public final class ThreadPoolManager {

    private static ThreadPoolManager instance;

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }
    private final ExecutorService executor;
    {
        int numWorkers = 10;
        // The 60 s keep-alive has no effect, because core and maximum sizes are equal and core
        // threads do not time out by default.
        executor = new ThreadPoolExecutor(numWorkers, numWorkers, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void execute(Runnable r) {
        // An exception thrown by r is logged here, not lost in a dropped Future; left uncaught it
        // would end the app.
        executor.execute(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                TLAPILog.e("pool task error", e);
            }
        });
    }
}
