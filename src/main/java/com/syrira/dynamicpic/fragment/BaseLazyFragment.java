/*
 * Defers the first fetchData until the fragment is both visible to the user and its activity is
 * created. The visibility hint and onActivityCreated can come in either order, so each of them
 * retries. dataLoaded limits the automatic fetch to once, and forceUpdate skips every check.
 */
package com.syrira.dynamicpic.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {
    protected boolean visibleToUser;
    protected boolean viewCreated;
    protected boolean dataLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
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
        visibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public abstract void fetchData();

    // Fetches once when visible and the activity is created, or always when forced
    public boolean prepareFetchData(boolean forceUpdate) {
        // && binds tighter than ||, so forceUpdate alone triggers a fetch even before the view
        // exists or while hidden.
        if (visibleToUser && viewCreated && !dataLoaded || forceUpdate) {
            fetchData();
            dataLoaded = true;
            return true;
        } else {
            return false;
        }
    }
}
