/*
 * Holds the context, activity and loading dialog that presenters share. A subclass must call init
 * to create loadingView before using it.
 */
package com.brareto.skychange.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.skychange.view.dialog.LoadingDialog;

public abstract class BasePresenter {

    public Context context;
    public AppCompatActivity activity;
    public LoadingDialog loadingView;

    public BasePresenter(Context context, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }
    protected void init() {
        loadingView = new LoadingDialog();
    }
}
