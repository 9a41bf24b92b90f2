package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XTabLayout (com.androidkun.xtablayout), which is not served. A row of tabs, each a
 * text or a custom view, with a line under the selected one. Selecting a tab marks its view
 * selected, tells the listeners (selected / unselected / reselected), and, once set up with a
 * ViewPager, turns the pager; paging the pager selects the tab. The tabs fill the width in
 * MODE_FIXED and scroll in MODE_SCROLLABLE.
 */
public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private int mDisplayNum;
    private int mTextColor; // unless given: the chosen tab's colour at 3/4, which reads on the ground that colour reads on
    private int mSelectedTextColor = Color.parseColor("#333333");
    private float mTextSizePx;
    private float mSelectedTextSizePx;
    private int mIndicatorHeight;
    private int mIndicatorWidth;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mIndicatorHeight = (int) (2 * density);
        mIndicatorPaint.setColor(mSelectedTextColor);
        readAttributes(context, attrs);
        mTextColor = mTextColor != 0 ? mTextColor : (mSelectedTextColor & 0xFFFFFF) | 0xC0000000;
        mSelectedTextSizePx = mSelectedTextSizePx > 0 ? mSelectedTextSizePx : mTextSizePx;
    }

    /** The optional app:xTab* attributes (res/values/stubs_attrs.xml), found by name. */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String[] names = {"xTabMode", "xTabIndicatorColor", "xTabIndicatorHeight", "xTabIndicatorWidth",
                "xTabTextColor", "xTabSelectedTextColor", "xTabTextSize", "xTabSelectedTextSize"};
        int[][] ids = new int[names.length][2];
        int found = 0;
        for (int i = 0; i < names.length; i++) {
            int id = getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (id != 0) {
                ids[found][0] = id;
                ids[found][1] = i;
                found++;
            }
        }
        if (found == 0) {
            return;
        }
        int[][] sorted = Arrays.copyOf(ids, found);
        Arrays.sort(sorted, (a, b) -> Integer.compare(a[0], b[0]));
        int[] attrIds = new int[found];
        for (int i = 0; i < found; i++) {
            attrIds[i] = sorted[i][0];
        }
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
        boolean indicatorGiven = false;
        for (int i = 0; i < found; i++) {
            if (!a.hasValue(i)) {
                continue;
            }
            switch (sorted[i][1]) {
                case 0: mMode = a.getInt(i, mMode); break;
                case 1: mIndicatorPaint.setColor(a.getColor(i, mIndicatorPaint.getColor())); indicatorGiven = true; break;
                case 2: mIndicatorHeight = a.getDimensionPixelSize(i, mIndicatorHeight); break;
                case 3: mIndicatorWidth = a.getDimensionPixelSize(i, mIndicatorWidth); break;
                case 4: mTextColor = a.getColor(i, mTextColor); break;
                case 5: mSelectedTextColor = a.getColor(i, mSelectedTextColor); break;
                case 6: mTextSizePx = a.getDimension(i, mTextSizePx); break;
                case 7: mSelectedTextSizePx = a.getDimension(i, mSelectedTextSizePx); break;
                default: break;
            }
        }
        a.recycle();
        if (!indicatorGiven) { // the indicator takes the chosen tab's colour, as given
            mIndicatorPaint.setColor(mSelectedTextColor);
        }
    }

    // ---- tabs ----

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        if (setSelected) {
            tab.select();
        } else {
            tab.updateView();
        }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = -1;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
        requestLayout();
    }

    /** Fits n tabs across the layout's width (0: the mode decides). */
    public void setxTabDisplayNum(int n) {
        mDisplayNum = n;
        requestLayout();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                mMode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.weight = mMode == MODE_FIXED ? 1 : 0;
        return lp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In fixed mode the strip is exactly as wide as the layout, so the tabs share the width.
        mStrip.getLayoutParams().width = mMode == MODE_FIXED ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        if (mDisplayNum > 0 && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            for (Tab tab : mTabs) {
                tab.mView.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / mDisplayNum;
            }
        }
        // A row of tabs is 48dp tall unless the layout gives it an exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int row = Math.round(48 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                row = Math.min(row, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(row, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- listeners ----

    /** Replaces the listeners the app added with this one (the pager stays joined). */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.clear();
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        List<OnTabSelectedListener> listeners = new ArrayList<>(mListeners);
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener l : listeners) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        mSelectedTab = tab;
        if (current != null) {
            current.updateView();
        }
        if (tab != null) {
            tab.updateView();
            scrollToTab(tab);
        }
        invalidate();
        if (tab != null && mViewPager != null && mViewPager.getCurrentItem() != tab.getPosition()
                && tab.getPosition() < (mPagerAdapter != null ? mPagerAdapter.getCount() : 0)) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
        if (current != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabSelected(tab);
            }
        }
    }

    private void scrollToTab(Tab tab) {
        View v = tab.mView;
        if (v.getWidth() == 0) { // not laid out yet (a hidden layout may be for long): once it is
            v.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    view.removeOnLayoutChangeListener(this);
                    scrollToTab(tab);
                }
            });
            return;
        }
        // Only a move that scrolls: a scroll of nothing would still run, and take the next tap to stop it.
        int x = Math.min(Math.max(0, v.getLeft() + v.getWidth() / 2 - getWidth() / 2), Math.max(0, mStrip.getWidth() - getWidth()));
        if (x != getScrollX()) {
            smoothScrollTo(x, 0);
        }
    }

    // ---- ViewPager ----

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
            if (mPagerAdapter != null) {
                mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
            }
        }
        mViewPager = viewPager;
        mPagerAdapter = null;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        mPagerAdapter = adapter;
        adapter.registerDataSetObserver(mAdapterObserver);
        if (mPageChangeListener == null) {
            mPageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            Tab tab = getTabAt(current < count ? current : 0);
            if (tab != null) {
                tab.select();
            }
        }
    }

    // ---- indicator ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectedTab == null || mIndicatorHeight <= 0) {
            return;
        }
        View v = mSelectedTab.mView;
        int left = v.getLeft();
        int right = v.getRight();
        if (mIndicatorWidth > 0 && mIndicatorWidth < right - left) {
            int center = (left + right) / 2;
            left = center - mIndicatorWidth / 2;
            right = left + mIndicatorWidth;
        }
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    // ---- types ----

    /** One tab: a text, or a custom view the app gives, in a cell of the row. */
    public static class Tab {
        private final XTabLayout mParent;
        private final FrameLayout mView;
        private final TextView mTextView;
        private CharSequence mText;
        private View mCustomView;
        private int mPosition = -1;

        Tab(XTabLayout parent) {
            mParent = parent;
            Context context = parent.getContext();
            mView = new FrameLayout(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            mView.setPadding(pad, 0, pad, 0);
            mView.setOnClickListener(v -> select());
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            mView.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mTextView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setCustomView(View view) {
            if (mCustomView != null) {
                mView.removeView(mCustomView);
            }
            mCustomView = view;
            if (view != null) {
                ViewParent p = view.getParent();
                if (p instanceof ViewGroup) {
                    ((ViewGroup) p).removeView(view);
                }
                mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            updateView();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mParent.mSelectedTab == this;
        }

        public void select() {
            mParent.selectTab(this);
        }

        void updateView() {
            boolean selected = isSelected();
            mTextView.setVisibility(mCustomView == null ? View.VISIBLE : View.GONE);
            mTextView.setTextColor(selected ? mParent.mSelectedTextColor : mParent.mTextColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mParent.mSelectedTextSizePx : mParent.mTextSizePx);
            mView.setSelected(selected);
            if (mCustomView != null) {
                mCustomView.setSelected(selected);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Selects the tab of each page the pager turns to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final XTabLayout mTabLayout;

        public TabLayoutOnPageChangeListener(XTabLayout tabLayout) {
            mTabLayout = tabLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = mTabLayout.getTabAt(position);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
