/*
 * Declares a fragment whose refresh layout and list view are injected by Butter Knife from the
 * R.id.refresh and R.id.list views.
 */
package com.syriRa.VCore.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FindingListFragment extends BaseCompatFragment {
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.list)
    RecyclerView list;
}
