/*
 * Shows subtitle style categories as tabs over a ViewPager, one SubtitleStyleFragment page per tag
 * fetched from ApiClient. Views are bound in onCreateView and unbound in onDestroyView. The tag
 * request starts in onViewCreated and its Disposable is kept so it can be dropped with the view.
 * The dialog also registers on EventBus and closes itself when a NotifyEvent with code 321
 * arrives.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.SubtitleStyleTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSubtitleStyleDlg extends BaseDialogFragment {
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;

    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;

    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound fields.
     */
    Unbinder unbinder;

    Disposable disposable;

    /**
     * Tab to select once the tags load; it is applied only when it is below the tag count.
     */
    private int selectedTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Matches the EventBus registration made in onViewCreated.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The tag request is made again in onViewCreated, so it is dropped with the view.
        disposable.dispose();
        super.onDestroyView();
        // Unbinding after super nulls labelTablayout and fragmentViewpager, so the request must
        // already be disposed by this point.
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // dismissAllowingStateLoss closes the dialog even after the host has saved its state.
            case 321:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        disposable = ApiClient.listSubtitleStyleTags().subscribeWith(new ResultObserver<ResultList<SubtitleStyleTag>>() {
            @Override
            public void onResult(ResultList<SubtitleStyleTag> result) {
                List<SubtitleStyleTag> tags = result.getList();
                // A null or empty tag list leaves the pager without an adapter, so no tabs appear.
                if (tags != null && tags.size() > 0) {
                    // The child fragment manager nests the style pages under this dialog, so they
                    // go away with it.
                    SubtitleStylePagerAdapter stylePagerAdapter = new SubtitleStylePagerAdapter(getChildFragmentManager(), tags);
                    fragmentViewpager.setAdapter(stylePagerAdapter);
                    // Builds one tab per page, each titled from getPageTitle.
                    labelTablayout.setupWithViewPager(fragmentViewpager);
                    if (selectedTab < tags.size()) {
                        if (labelTablayout != null && labelTablayout.getTabAt(selectedTab) != null) {
                            // An exception during selection is swallowed, so the callback always
                            // returns normally.
                            try {
                                labelTablayout.getTabAt(selectedTab).select();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_subtitle_style;
    }

    /**
     * Maps tags to pages: the page count is the tag count and each title is the tag's name.
     */
    class SubtitleStylePagerAdapter extends FragmentPagerAdapter {
        List<SubtitleStyleTag> tags;

        public SubtitleStylePagerAdapter(FragmentManager fm, List<SubtitleStyleTag> tags) {
            super(fm);

            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page gets its tag id, whether it is the first page, and its position.
            // FragmentPagerAdapter calls this only when it holds no fragment for that position
            // yet.
            return SubtitleStyleFragment.newInstance(tags.get(position).id, position == 0, position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }
    }
}
