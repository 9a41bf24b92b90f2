/*
 * Hosts the text style tabs in a ViewPager: color, stroke, background, shadow, letter spacing and
 * alignment, each a fragment built with the same TextEditor target. initView builds the pairs of
 * title and fragment, hands them to TabPagerAdapter, links the tab layout to the pager and hides
 * the soft keyboard whenever a tab is selected. With no target, initView returns and no tabs are
 * set up.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.brareto.animation_video.databinding.TextFontStyleTagBinding;
import com.brareto.animation_video.dialog.TextEditor;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.utils_standard.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class TextStyleFragment extends LazyInitFragment {
    private TextFontStyleTagBinding binding;
    private TextEditor target;

    private void initView() {
        if (target == null) return;
        // A raw list of title and fragment pairs. The same target goes to every page, so
        // TextEditor has to be accepted by each newInstance below, including BackgroundListener
        // for the stroke page and ColorListener for letter spacing.
        List list1 = new ArrayList<>();
        list1.add(Pair.create("颜色", TextColorFragment.newInstance(target)));
        list1.add(Pair.create("描边", StrokeFragment.newInstance(target)));
        list1.add(Pair.create("背景", BgColorFragment.newInstance(target)));
        list1.add(Pair.create("投影", ShadowFragment.newInstance(target)));
        list1.add(Pair.create("字间距", LetterSpacingFragment.newInstance(target)));
        list1.add(Pair.create("对齐", AlignFragment.newInstance(target)));

        // The offscreen limit equals the page count of six, so all pages stay created while the
        // user switches tabs.
        binding.viewPager.setOffscreenPageLimit(list1.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), list1));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the soft keyboard on a tab change, but only if it is currently showing.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The arguments bundle stays empty; the target is held only in a field and is cleared in
     * onDestroy.
     */
    public static TextStyleFragment newInstance(TextEditor target) {
        Bundle args = new Bundle();
        TextStyleFragment fragment = new TextStyleFragment();
        fragment.target = target;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TextFontStyleTagBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        target = null;
    }

    @Override
    protected void init() {
        initView();
    }
}
