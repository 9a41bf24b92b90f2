package com.brareto.network.template.result;

/** An answer whose payload is in data. */
public class MainResult<T> extends MainBaseResult {
    public T data;
}
