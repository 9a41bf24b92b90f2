package com.brareto.network.template.result;

public abstract class MainListSubscriber<T> {
}
