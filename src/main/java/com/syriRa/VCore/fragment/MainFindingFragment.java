/*
 * A deprecated fragment that declares bound fields for a tab menu, two tab labels and a pager. Its
 * generated binding routes clicks on both tab labels to changeTab.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;

@Deprecated
public class MainFindingFragment extends BaseCompatFragment {
    @BindView(R.id.ll_tab_menu)
    LinearLayout llTabMenu;
    @BindView(R.id.tabFinding)
    TextView tabFinding;
    @BindView(R.id.tabLearning)
    TextView tabLearning;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @OnClick({R.id.tabFinding, R.id.tabLearning})
    public void changeTab(View v) {
        throw null;
    }
}
