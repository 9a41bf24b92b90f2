package com.syrira.common.net.observer;

public class ApiObserver<T> {
}
