package com.syriRa.VCore.net;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.o;
import io.reactivex.t;
import io.reactivex.u;

public class RxSchedulers {
    /**
     * One shared transformer, built at class load; downstream results are observed on the Android
     * main thread.
     */
    final static u schedulerTransformer = new u() {
        @Override
        public t apply(o upstream) {
            return upstream
                    .subscribeOn(io.reactivex.e0.a_2.c())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static u getSchedulerTransformer(){
        return schedulerTransformer;
    }
}
