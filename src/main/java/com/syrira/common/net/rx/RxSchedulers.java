package com.syrira.common.net.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RxSchedulers {
    /**
     * Each call builds its own pool. Core equals max, so it never holds more than 4 threads, and
     * the 1-minute keep-alive also ends idle core threads.
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        //四个线程的一个线程池，用于处理网络请求
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        Scheduler netScheduler = Schedulers.from(pool);

        // Disposal runs on the pool, and downstream events arrive on the Android main thread.
        return o -> o.subscribeOn(netScheduler)
                .unsubscribeOn(netScheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.compose(ioToMainTransformer());
    }

    public static <T> Observable<T> ioToMain(Observable<T> observable) {
        return applySchedulers(observable);
    }
}
