package com.brareto.magic_common.common.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/** The (title, fragment) page adapter under the name its callers use. */
public class FragmentPageAdapter extends com.brareto.magic_common.common.view.adapter.TabFragmentAdapter {
    public FragmentPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
