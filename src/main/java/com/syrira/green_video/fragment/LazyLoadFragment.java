/*
 * Delays fetchData until the fragment is both visible to the user and its activity is created,
 * then marks the data as loaded so later checks skip it.
 */
package com.syrira.green_video.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class LazyLoadFragment extends BaseFragment2 {
    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean activityCreated;
    protected boolean userVisible;
    //数据是否加载过一次
    protected boolean dataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both this and setUserVisibleHint call the check, so whichever of the two arrives last
        // triggers the load.
        this.activityCreated = true;
        prepareFetchData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // forceUpdate bypasses all three flags, e.g. to reload; either way dataLoaded ends up
        // true.
        if ((userVisible && activityCreated && !dataLoaded) || forceUpdate) {
            fetchData();
            dataLoaded = true;
            return true;
        } else {
            return false;
        }
    }

    public abstract void fetchData();
}
