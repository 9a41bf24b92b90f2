package com.valtara.timeline.fragment;

import android.os.Bundle;

import framework.app.BaseFragment2;

/**
 * 基类Fragment,实现数据懒加载
 * 当Fragment可见且视图初始化完成后才去加载数据
 * 通过setUserVisibleHint来判断Fragment是否可见
 */
public abstract class LazyLoadFragment extends BaseFragment2 {


    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    /**
     * Set only after fetchData returns, so an exception thrown inside fetchData leaves it false
     * and a later trigger tries again.
     */
    protected boolean isDataInitiated;


    /**
     * This is one of two triggers; whichever of this and the visibility hint arrives last lets the
     * fetch run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        // Both flags are cleared so that a re-created view loads its data again once it is
        // visible.
        isDataInitiated = false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The hint can arrive before the view exists. In that case this check fails and
        // onActivityCreated retries it later.
        prepareFetchData();
    }

    /**
     * Returns whether fetchData ran. With forceUpdate true, an already loaded fragment reloads,
     * but only while it is visible and its view is ready.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        //用户可见且视图已初始化, 并且(强制刷新或数据未初始化)时加载数据
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {

            fetchData();

            isDataInitiated = true;
            return true;
        }
        return false;
    }

    //实际加载数据, 由子类重写
    protected void fetchData() {
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected abstract int initRootView();
}
