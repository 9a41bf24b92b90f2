package com.brareto.magic_common.config.event;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Base of the events that the magic modules post on the EventBus: an int code that selects the
 * subscriber's branch, and a Bundle of extras. The puts return the event, so they chain; a null
 * or empty key is left out.
 */
public abstract class BaseEvent {
    private final int code;
    private Bundle extras;

    public BaseEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Never null. */
    public Bundle getExtras() {
        if (extras == null) extras = new Bundle();
        return extras;
    }

    public BaseEvent put(String key, boolean value) {
        return putBoolean(key, value);
    }

    public BaseEvent putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) getExtras().putBoolean(key, value);
        return this;
    }

    public BaseEvent putInt(String key, int value) {
        if (!TextUtils.isEmpty(key)) getExtras().putInt(key, value);
        return this;
    }

    public BaseEvent putString(String key, String value) {
        if (!TextUtils.isEmpty(key)) getExtras().putString(key, value);
        return this;
    }

    public BaseEvent putSerializable(String key, Serializable value) {
        if (!TextUtils.isEmpty(key)) getExtras().putSerializable(key, value);
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", extras=" + extras + '}';
    }
}
