/*
 * Shares one transformer that subscribes upstream on the io scheduler and delivers items on the
 * Android main thread, for use with compose.
 */
package com.syriRa.VCore.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {
    /**
     * Raw types let this single instance serve every element type. The unchecked cast in
     * getSchedulerTransformer holds because the operators never change the items.
     */
    final static ObservableTransformer schedulerTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> getSchedulerTransformer(){
        return schedulerTransformer;
    }
}
