/*
 * Shows a pager of learning tutorials with one tab per tag fetched from the server. onViewCreated
 * starts the request through initData. A successful result goes to populateTabs, which builds one
 * child fragment per tag, attaches them to the pager and gives each tab a custom view with the
 * tag's icon and name. A failure reveals an empty view whose retry button repeats the request.
 * Views are bound in onCreateView and cleared in onDestroyView, so the asynchronous callbacks
 * check them for null before using them.
 */
package com.syriRa.VCore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.LearningTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LearningFragment extends BaseCompatFragment {

    FragmentListPagerAdapter2 pagerAdapter;
    @BindView(R.id.tryAgainBt)
    Button tryAgainBt;
    Unbinder unbinder;
    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_tutorial)
    ViewPager vpTutorial;
    private ArrayList<BaseCompatFragment> tabFragments;

    /**
     * Inflates with a null parent, so the tab view gets no parent-based layout parameters. The
     * icon is loaded only for a non-empty URL; otherwise the image view keeps whatever the layout
     * defines.
     */
    public View createTabView(String iconUrl, String tabTitle) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_learning_tag_selector, null);
        ImageView ivTagIcon = (ImageView) v.findViewById(R.id.iv_tag_icon);
        TextView tvTag = (TextView) v.findViewById(R.id.tv_tag);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), iconUrl, ivTagIcon);
        }
        tvTag.setText(tabTitle);
        return v;
    }

    /**
     * Can run again after a retry: the existing fragment list is cleared rather than replaced, and
     * a new adapter is set on the pager each time.
     */
    private void populateTabs(final List<LearningTag> tags) {
        if (tabFragments == null) {
            tabFragments = new ArrayList<>();
        } else {
            tabFragments.clear();
        }
        for (LearningTag tag : tags) {
            BaseCompatFragment fragment = LearningTagFragment.newInstance(tag);
            fragment.setTitle2(tag.name);
            tabFragments.add(fragment);
        }
        this.pagerAdapter = new FragmentListPagerAdapter2(getChildFragmentManager(), tabFragments);
        vpTutorial.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so tab i matches tags.get(i). For
        // three tags, tabs 0 to 2 each get a custom view with that tag's icon and name.
        xTabLayout.setupWithViewPager(vpTutorial);
        for (int i = 0; i < tags.size(); i++) {
            XTabLayout.Tab tab = xTabLayout.getTabAt(i);
            LearningTag learningTag = tags.get(i);
            if (tab != null && learningTag != null) {
                tab.setCustomView(createTabView(learningTag.icon_url, learningTag.name));
            }
        }
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(XTabLayout.Tab tab2) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab2) {
            }

            @Override
            public void onTabSelected(XTabLayout.Tab tab2) {
                // The tab position indexes the same list the pages were built from, so position 1
                // reports the second tag's name.
                LearningTag tag2 = tags.get(tab2.getPosition());
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_TutorialTab", tag2.name);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // A fresh list is made per request, so a retry never appends to the tags of an earlier
        // response.
        final List<LearningTag> learningTags = new ArrayList<>();
        ApiClient.listLearningTags().subscribe(new ResultObserver2<ListResult<LearningTag>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
                // The response can arrive after onDestroyView has unbound the views and nulled
                // these fields, hence the null checks in every callback.
                if (viewEmpty != null) {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgressDialog();
                if (viewEmpty != null) {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(ListResult<LearningTag> result) {
                super.onResult(result);
                // The progress dialog is dismissed in all three outcomes (error, failed result and
                // success) before the views are touched.
                dismissProgressDialog();
                learningTags.addAll(result.list);
                // Tabs are built only while both the pager and the tab layout are still bound;
                // otherwise the fetched tags are dropped.
                if (vpTutorial != null && xTabLayout != null) {
                    populateTabs(learningTags);
                }
                if (viewEmpty != null) {
                    viewEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // The retry button re-runs the whole request, which rebuilds the tabs from scratch on
        // success.
        tryAgainBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                initData();
            }
        });
    }
}
