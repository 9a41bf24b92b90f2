package com.syrira.common.rx.observer;

import com.syrira.common.download.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Rx observer whose errors arrive as ApiException. */
public abstract class CommonObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onError(ApiException e);
}
