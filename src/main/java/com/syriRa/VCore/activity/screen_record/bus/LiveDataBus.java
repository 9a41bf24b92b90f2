/*
 * Process-wide map of named LiveData channels, created on first use and never removed, so one key
 * always returns the same Channel. Each Channel counts its setValue calls. It wraps every observer
 * so that the value already held at subscription is not replayed, unlike plain LiveData.
 */
package com.syriRa.VCore.activity.screen_record.bus;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels between the recording screens, the floating bubble and the file list. An
 * observer only gets values posted after it started observing.
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, Channel> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so two concurrent first lookups of one key cannot create two channels.
     */
    public synchronized Channel with(String key) {
        Channel channel = channels.get(key);
        if (channel == null) {
            channel = new Channel();
            channels.put(key, channel);
        }
        return channel;
    }

    public static class Channel extends MutableLiveData<Object> {
        private int version;

        public void post(Object value) {
            // setValue only works on the main thread, so other threads use postValue, which later
            // runs setValue there. Several posts made before that run may collapse into the last
            // one.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        @Override
        public void setValue(Object value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Object> observer) {
            final int startVersion = version;
            super.observe(owner, new Observer<Object>() {
                private int seen = startVersion;

                @Override
                public void onChanged(Object value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
