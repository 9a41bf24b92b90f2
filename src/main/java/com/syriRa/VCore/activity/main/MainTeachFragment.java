/*
 * Hosts three fixed tabs (a material square page, a face beauty page and a learning page) in a
 * ViewPager linked to a TabLayout. The pager uses StringTitlePagerAdapter on the child fragment
 * manager, so tab labels come from the tabTitles array. Pages that leave the pager are hidden
 * rather than destroyed.
 */
package com.syriRa.VCore.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyFragment;
import com.syriRa.VCore.activity.main.teachtab.materialsquare.MainTabMaterialSquareFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.fragment.LearningFragment;
import com.syrira.common.inject.binder.ViewInjector;
import com.syrira.common.inject.contract.ViewLifecycle;

import java.util.ArrayList;
import java.util.List;

public class MainTeachFragment extends BaseCompatFragment implements ViewLifecycle {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.vp_teacher_fm)
    ViewPager vpTeacherFm;

    @BindView(R.id.ll_parent_layout)
    LinearLayout llParentLayout;

    /**
     * Filled in initView in the same order as tabTitles, so position i shows fragments.get(i)
     * under tabTitles[i].
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();
    private final String[] tabTitles = new String[]{"素材广场", "图像美化", "教程专区"};

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_teach;
    }

    @Override
    public void initView() {
        fragments.add(new MainTabMaterialSquareFragment());
        fragments.add(FaceBeautyFragment.newInstance());
        fragments.add(new LearningFragment());

        // The count comes from tabTitles (3), so only the first three entries of fragments are
        // ever requested.
        StringTitlePagerAdapter adapter = new StringTitlePagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        vpTeacherFm.setAdapter(adapter);
        // Builds one tab per adapter page, with each label taken from getPageTitle.
        tabLayout.setupWithViewPager(vpTeacherFm);
    }

    @Override
    public void initClickListener(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.newBuilder().attach(this);
    }
}
