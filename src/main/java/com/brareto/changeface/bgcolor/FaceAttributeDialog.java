/*
 * Bottom-anchored dialog that shows tag categories as swipeable tabs. initView builds an empty
 * list shared with the pager adapter and ties the tab bar to the pager. initData then requests the
 * tag list over the network and, on success, refills that same list and refreshes the adapter.
 * Each page is a TagFragment built from one tag's id, with the tag's name as its tab title.
 */
package com.brareto.changeface.bgcolor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.changeface.R;
import com.brareto.changeface.bean.FaceAttributeTagBean;
import com.brareto.changeface.net.FaceInterface;
import com.brareto.changeface.tag.TagFragment;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;

import java.util.ArrayList;
import java.util.List;

public class FaceAttributeDialog extends DialogFragment {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView closeButton;
    private List<FaceAttributeTagBean> tags;
    private TagPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                    Bundle savedInstanceState) {
        // Same window setup as the other bottom dialogs: back presses and outside taps do not
        // close it, it is full width and content height with no dim, and outside touches reach the
        // window behind.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = -1;
                    params.height = -2;
                    params.gravity = Gravity.BOTTOM;
                    params.windowAnimations = R.style.face_dialog_animation;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.dimAmount = 0f;
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.face_dlg_attribute_view1, null);
        closeButton = (ImageView) view.findViewById(R.id.face_iv_ab_close);
        tabLayout = (XTabLayout) view.findViewById(R.id.face_tab_title);
        viewPager = (ViewPager) view.findViewById(R.id.face_fragment_viewpager);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void closeDialog(View view) {
        // Allows dismissal after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void initView() {
        closeButton.setOnClickListener(v -> {
            closeDialog(v);
        });

        // The adapter keeps this same list object, so the clear and addAll in onResult change what
        // getCount and the page methods read. Until a result arrives there are no pages.
        tags = new ArrayList<>();
        adapter = new TagPagerAdapter(getChildFragmentManager(), tags);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initData must follow initView, because onResult writes into tags and adapter, which
        // initView creates.
        initData();
    }

    private void initData() {
        Http.create(FaceInterface.class).getTagList().subscribe(
                        new MainListSubscriber<FaceAttributeTagBean>() {
                            @Override
                            public void onError(Throwable e) {
                                // On failure the superclass handles the error and the list stays
                                // empty, so no tabs appear.
                                super.onError(e);
                            }

                            @Override
                            protected void onResult(List<FaceAttributeTagBean> data) {
                                tags.clear();
                                tags.addAll(data);
                                // The adapter must be told after the list changes so the pager
                                // sees the new count; the pager then moves to the first page.
                                adapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(0);
                            }
                        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet, so
     * an existing page keeps the fragment it was first built with.
     */
    class TagPagerAdapter extends FragmentPagerAdapter {
        private List<FaceAttributeTagBean> tagList;

        public TagPagerAdapter(FragmentManager fm,
                        List<FaceAttributeTagBean> data) {
            super(fm);
            this.tagList = data;
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // position runs from 0 to getCount() - 1, so it always indexes into the current list.
            return TagFragment.newInstance(tagList.get(position).id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position).name;
        }
    }
}
