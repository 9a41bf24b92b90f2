/*
 * Event base that carries an int code plus an optional Bundle payload created lazily. The put
 * overloads chain by returning the event, and each one silently skips a null or empty key.
 */
package com.syrira.common.event;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 消息分发实体类，所有的事件都要继承这个类
 */
public abstract class BaseEvent {
    /** 事件标识 */
    private int code;

    /** 发送数据 */
    private Bundle data;

    /** 构造方法指定事件标识 */
    public BaseEvent(int code) {
        this.code = code;
    }

    /** 确保 Bundle 实例不为空 */
    private void ensureBundle() {
        // Lazy creation means an event that is never given data holds a null Bundle until getData
        // or a put is called.
        if (data == null) {
            data = new Bundle();
        }
    }

    /** 获取事件标识 */
    public int getCode() {
        return code;
    }

    /** 获取事件产生的数据 */
    public Bundle getData() {
        // Never returns null: even after setData(null), the next call creates an empty Bundle.
        ensureBundle();
        return data;
    }

    /** 添加 String 类型数据 */
    public BaseEvent put(String key, String value) {
        ensureBundle();
        // A null or empty key is dropped without error, yet the Bundle has already been created.
        if (!TextUtils.isEmpty(key)) data.putString(key, value);
        return this;
    }

    /** 添加 int 类型数据 */
    public BaseEvent put(String key, int value) {
        ensureBundle();
        if (!TextUtils.isEmpty(key)) data.putInt(key, value);
        return this;
    }

    /** 添加 boolean 类型数据 */
    public BaseEvent put(String key, boolean value) {
        ensureBundle();
        if (!TextUtils.isEmpty(key)) data.putBoolean(key, value);
        return this;
    }

    /** 添加 Serializable 类型数据 */
    public BaseEvent put(String key, Serializable value) {
        ensureBundle();
        if (!TextUtils.isEmpty(key)) data.putSerializable(key, value);
        return this;
    }

    /** 添加 Parcelable 类型数据 */
    public BaseEvent put(String key, Parcelable value) {
        ensureBundle();
        if (!TextUtils.isEmpty(key)) data.putParcelable(key, value);
        return this;
    }

    /** 修改事件标识 */
    public void setCode(int code) {
        this.code = code;
    }

    /** 修改数据 */
    public void setData(Bundle data) {
        // Null is accepted here; getData and the put methods replace it with a new Bundle.
        this.data = data;
    }

    /** 将当前事件对象转换为字符串 */
    @Override
    public String toString() {
        // Prints the raw field, so data shows as null when nothing has been put or read.
        return "BaseEvent{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
