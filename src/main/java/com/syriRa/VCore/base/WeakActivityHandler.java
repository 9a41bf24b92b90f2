package com.syriRa.VCore.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its activity weakly and hands messages to dispatchMessage2
 * only while that activity is alive.
 */
public class WeakActivityHandler extends Handler {

    protected final WeakReference<Activity> activityRef;

    public WeakActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dispatchMessage2(msg);
    }

    public void dispatchMessage2(Message msg) {
    }
}
