package com.syriRa.VCore.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created, and the count of started ones
 * (above zero: the app is in front).
 */
public class AppManager {

    private static final AppManager instance = new AppManager();

    private final List<Activity> activityList = new ArrayList<>();

    private int activityCount;

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    /**
     * The most recently created open activity of the given class, or null.
     */
    public synchronized Activity findActivity(Class<?> cls) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (activityList.get(i).getClass().equals(cls)) {
                return activityList.get(i);
            }
        }
        return null;
    }

    public synchronized void addActivityCount() {
        activityCount++;
    }

    public synchronized void minusActivityCount() {
        activityCount--;
    }

    public synchronized int getActivityCount() {
        return activityCount;
    }
}
