package com.brareto.ui.pager;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** The (title, fragment) page adapter under the name its callers use. */
public class TabPagerAdapter extends com.brareto.ui.adapter.TabPagerAdapter {
    public TabPagerAdapter(@NonNull FragmentManager fm, List<Pair<String, Fragment>> pages) {
        super(fm, pages);
    }
}
