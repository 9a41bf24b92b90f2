/*
 * Base fragment that inflates the layout from initRootView, passes it to initView, and gates
 * fetchData on the visibility, view and data flags.
 */
package com.valtara.time3d.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Calls fetchData once per view, after both the view exists and setUserVisibleHint reported visible, in
 * whichever order those happen.
 */
public abstract class LazyFragment2 extends Fragment {

    /**
     * Written only by setUserVisibleHint, so a fragment that never gets that hint never fetches.
     */
    protected boolean isVisibleToUser;

    protected View mRootView;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    /**
     * Unchecked cast to the caller's view type; mRootView is set only once onCreateView has run.
     */
    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(initRootView(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after onCreateView has already run initView, so fetchData can rely on the views.
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        // Cleared so that a recreated view fetches again.
        isDataInitiated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    protected abstract int initRootView();

    protected abstract void initView();

    protected void fetchData() {

    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * forceUpdate repeats a fetch already done for this view, but still only while the fragment is
     * visible and has a view. Returns whether fetchData ran.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }


}
