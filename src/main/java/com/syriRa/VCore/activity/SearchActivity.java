/*
 * Search screen with two tabbed result pages, users at index 0 and stories at index 1, sharing one
 * text field. initView builds the fragment list, pager and indicator, and doSearch reads the field
 * and forwards the query to the fragment at the given page index. A search runs with a progress
 * indicator when the search button is tapped, and without one whenever the user switches tabs. A
 * scroller set by reflection replaces the pager's own, so tab switches scroll with a fixed
 * duration of zero.
 */
package com.syriRa.VCore.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.fragment.SearchStoryFragment;
import com.syriRa.VCore.fragment.SearchUserFragment;
import com.syriRa.VCore.view.ScrollControlViewPager;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    private ScrollControlViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * doSearch casts index 0 to SearchUserFragment and index 1 to SearchStoryFragment, so the list
     * must keep the order initView adds them in.
     */
    List<BaseCompatFragment> fragments;

    /**
     * Hides the keyboard before checking the text, so it closes even when the input is empty and
     * only the toast is shown. Positions other than 0 and 1 do nothing.
     */
    private void doSearch(int position, boolean showProgress) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        String content = searchInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort("请输入搜索关键字");
            return;
        }
        if (position == 0) {
            SearchUserFragment fragment = (SearchUserFragment) this.fragments.get(position);
            fragment.loadUsers(content, 1, showProgress, true);
        } else if (position == 1) {
            SearchStoryFragment fragment = (SearchStoryFragment) this.fragments.get(position);
            fragment.loadStories(content, 1, showProgress, true);
        }
    }

    private void setupIndicator() {
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        tabIndicator.setIndicatorColor(Color.parseColor("#F50D86"));
        tabIndicator.setTextColorSelected(Color.parseColor("#F50D86"));
        tabIndicator.setTextColor(Color.parseColor("#89969D"));
        tabIndicator.setTextSize(DensityUtils.sp2px(14));
        tabIndicator.setIndicatorHeight(DensityUtils.dp2px(2.f));
        tabIndicator.setUnderlineHeight(0);
    }

    private void initView() {
        searchInput = findViewById(R.id.et_content);

        viewPager = (ScrollControlViewPager) findViewById(R.id.fragment_viewpager);
        tabIndicator = findViewById(R.id.label_tablayout);
        // onPageSelected re-runs the current query on the newly shown page, so with empty input
        // the toast appears on each tab switch.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                doSearch(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragments = new ArrayList<>();
        fragments.add(SearchUserFragment.newInstance("用户"));
        fragments.add(SearchStoryFragment.newInstance("视频"));
        FragmentListPagerAdapter2 adapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 3 keeps both fragments alive, so each keeps its results
        // while the other is shown.
        viewPager.setOffscreenPageLimit(3);
        //设置ViewPager切换的速度
        try {
            // Reads ViewPager's private scroller field by name. If the field is missing or
            // inaccessible, the exception is swallowed and the default scrolling stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedDurationScroller mFixedDurationScroller = new FixedDurationScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mField.set(viewPager, mFixedDurationScroller);
            /*设置切换时间*/
            mFixedDurationScroller.setDuration(0);
        } catch (Exception e) {
            // keep the default scroller when reflection fails
        }
        // The pager must already have its adapter here, because this binds the indicator to the
        // pager.
        setupIndicator();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, not only on creation, so returning to the screen without a login
        // closes it.
        if (!checkLogin()) {
            finish();
        }
    }

    /**
     * The search button searches the page currently shown and passes true so that page shows
     * progress.
     */
    public void onViewClick(View view) {
        if (view.getId() == R.id.ib_back) {
            finish();
        } else if (view.getId() == R.id.ib_search) {
            doSearch(viewPager.getCurrentItem(), true);
        }
    }


    /**
     * Ignores the duration callers pass to startScroll and always uses its own field, which
     * defaults to 1500 and is set to 0 by initView. When ViewPager asks for its computed
     * smooth-scroll duration, the scroll runs for the field's value instead.
     */
    public class FixedDurationScroller extends Scroller {

        private int duration = 1500;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

    }
}
