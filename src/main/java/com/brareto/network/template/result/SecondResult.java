package com.brareto.network.template.result;

/** The second server's answer: code ("200" on success), msg and data. */
public class SecondResult<T> {
    public String code;
    public String msg;
    public T data;
}
