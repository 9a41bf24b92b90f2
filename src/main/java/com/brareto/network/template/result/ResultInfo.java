package com.brareto.network.template.result;

/** An answer with one object. */
public class ResultInfo<T> extends MainBaseResult {
    public T info;
}
