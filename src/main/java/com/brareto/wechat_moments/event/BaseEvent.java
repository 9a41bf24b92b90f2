/*
 * Event carrying an int code and an optional Bundle of extras; the put methods return the event so
 * calls chain, as in new CodeEvent(13).putSerializable(...).
 */
package com.brareto.wechat_moments.event;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public abstract class BaseEvent {
    private int code;
    private Bundle data;

    public BaseEvent(int code) {
        this.code = code;
    }

    /**
     * The Bundle is made on first use, so an event with no extras holds none until getData is
     * called, which never returns null.
     */
    private void ensureData() {
        if (data == null) {
            data = new Bundle();
        }
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        ensureData();
        return data;
    }

    public BaseEvent putInt(String key, int value) {
        ensureData();
        // A null or empty key is ignored silently; the event is still returned, so a chain keeps
        // going.
        if (!TextUtils.isEmpty(key)) {
            data.putInt(key, value);
        }
        return this;
    }

    public BaseEvent putSerializable(String key, Serializable value) {
        ensureData();
        if (!TextUtils.isEmpty(key)) {
            data.putSerializable(key, value);
        }
        return this;
    }

    public BaseEvent putString(String key, String value) {
        ensureData();
        if (!TextUtils.isEmpty(key)) {
            data.putString(key, value);
        }
        return this;
    }

    public BaseEvent putBoolean(String key, boolean value) {
        ensureData();
        if (!TextUtils.isEmpty(key)) {
            data.putBoolean(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
      // data can print as null here when nothing was put and getData was never called.
      return "BaseEvent{" +
              "code=" + code +
              ", data=" + data +
              '}';
    }
}
