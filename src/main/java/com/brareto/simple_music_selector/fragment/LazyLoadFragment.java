package com.brareto.simple_music_selector.fragment;

import androidx.fragment.app.Fragment;

abstract public class LazyLoadFragment extends Fragment {

    private boolean loaded;


    @Override
    public void onResume() {
        super.onResume();
        // loaded is reset when the view is destroyed, so loadData runs once per view, on the first resume.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    /**
     * 第一次返回本页面时拉取页面数据
     */
    protected abstract void loadData();
}
