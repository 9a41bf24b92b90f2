package com.syriRa.VCore.base;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its data (fetchData) only once it is both created and visible to the
 * user, and again when prepareFetchData(true) forces it.
 */
public class LazyFragment extends BaseCompatFragment {

    protected boolean isViewInitiated;
    protected boolean isVisibleToUser = true;
    protected boolean isDataInitiated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewInitiated = true;
        prepareFetchData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
        isDataInitiated = false;
    }

    public void fetchData() {
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }
}
