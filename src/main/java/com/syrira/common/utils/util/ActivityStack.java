package com.syrira.common.utils.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

/** The app's running activities, newest first (kept by utilcode's activity lifecycle tracking). */
public final class ActivityStack {
    private ActivityStack() {
    }

    public static List<Activity> getActivityList() {
        return ActivityUtils.getActivityList();
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
