/*
 * Base fragment that inflates the layout a subclass names in getLayoutId and binds its views with
 * ButterKnife. It unbinds them when the view is destroyed and disposes the RxJava subscriptions in
 * disposables when the fragment is destroyed.
 */
package com.syrira.green_video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment2 extends Fragment {


    protected Activity activity;
    private Unbinder unbinder;
    protected CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = this.getClass().getSimpleName();
        // Cached so subclasses can use the activity; it holds the activity attached at onCreate.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A layout id of 0 or less falls back to Fragment's own view, which is null by default,
        // and no binding is made.
        if (getLayoutId() > 0) {
            View v = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            unbinder = ButterKnife.bind(this, v);
            return v;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(this.getClass().getSimpleName(), "onDestroy");
        clearDisposables();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) unbinder.unbind();
    }

    public void clearDisposables() {
        if (null != disposables) {
            try {
                // Once disposed, the container disposes anything added later, so it is dropped
                // here and a subclass must create a new one before adding more.
                disposables.dispose();
                disposables.clear();
                disposables = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract int getLayoutId();

}
