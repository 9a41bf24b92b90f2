/*
 * Holds an AppCompatActivity for subclasses to use; the Context argument is accepted but not
 * stored.
 */
package com.brareto.wechat_moments.helper;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHost {
    public AppCompatActivity activity;

    public ActivityHost(Context context, AppCompatActivity activity) {
        this.activity = activity;
    }
}
