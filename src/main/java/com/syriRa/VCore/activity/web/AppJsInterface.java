package com.syriRa.VCore.activity.web;

import com.syriRa.VCore.activity.topic.WebViewActivity;

import java.lang.ref.WeakReference;

/**
 * The object that WebViewActivity hands to its pages as "app"; it keeps the page's activity
 * without holding it alive.
 */
public class AppJsInterface {
    private final WeakReference<WebViewActivity> activityRef;

    public AppJsInterface(WebViewActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
