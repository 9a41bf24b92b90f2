/*
 * Shows three style pages for subtitle text in a tabbed pager. onViewCreated builds the shadow,
 * emboss and inner-glow fragments, pairs them with tab titles in the same order, and links the tab
 * strip to the pager. onAttach requires the host context to implement TextStyleCallback.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CustomViewPager;
import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字幕的阴影、浮雕、内发光
 */
public class MoreTxtSetFrag extends BaseCompatFragment {
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;
    private TextStyleCallback listener;

    public static MoreTxtSetFrag newInstance() {
        return new MoreTxtSetFrag();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the attaching context does not implement
        // TextStyleCallback.
        listener = (TextStyleCallback) context;
    }

    EditPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_txt_set_more;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<BaseCompatFragment> list = new ArrayList<>();
        list.add(ShadowFragment.newInstance());
        list.add(EmossSetFrag.newInstance());
        list.add(InnerLightSetFrag.newInstance());
        // Titles are matched to pages by position, so both lists must keep the same length and
        // order. The child fragment manager makes the pages children of this fragment.
        pagerAdapter = new EditPagerAdapter(getChildFragmentManager(), list, Arrays.asList("阴影","浮雕", "内发光"));
        viewpager.setScanScroll(false);
        viewpager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tabs can be built from the adapter the pager already holds.
        xTabLayout.setupWithViewPager(viewpager);
    }

}
