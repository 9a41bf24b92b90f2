package com.syrira.common.rx.observer;

public abstract class BaseObserver<T> {
}
