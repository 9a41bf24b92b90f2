package com.brareto.magic_common.common.view.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/** The (title, fragment) page adapter under the name its callers use. */
public class TabFragmentAdapter extends com.brareto.magic_common.common.view.adapter.TabFragmentAdapter {
    public TabFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
