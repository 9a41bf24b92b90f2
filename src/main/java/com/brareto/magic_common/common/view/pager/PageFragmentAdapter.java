package com.brareto.magic_common.common.view.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/** The (title, fragment) page adapter under the name its callers use. */
public class PageFragmentAdapter extends com.brareto.magic_common.common.view.adapter.TabFragmentAdapter {
    public PageFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
