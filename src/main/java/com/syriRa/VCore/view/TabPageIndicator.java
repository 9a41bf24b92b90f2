/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout that fills this scroll
 * view. It registers its own page-change listener on the ViewPager, which selects the matching tab
 * and then forwards each callback to an optional outer listener. Selecting restyles the tabs,
 * scrolls the row to centre the chosen tab and repaints. onDraw then draws an optional full-width
 * underline in the unselected text colour and a bar under the selected tab. The style setters
 * repaint or restyle at once, and setIndicatorMode rebuilds the tabs.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of page titles for a ViewPager, with an underline and an indicator under the
 * selected title; a tap on a title shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * EXPAND_SAME lays each tab out at zero width with weight 1, so tabs share the container's
     * width equally whatever their text length; the other mode uses wrap_content widths.
     */
    public enum IndicatorMode {
        /** Tabs as wide as their text, stretched to fill the row when they are fewer. */
        MODE_NOWEIGHT_EXPAND_SAME,
        /** Tabs as wide as their text. */
        MODE_NOWEIGHT_NOEXPAND_SAME
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME;
    /**
     * Index of the selected tab; onDraw reads it, and the style setters reuse it to restyle
     * without changing the selection.
     */
    private int selected;
    private int indicatorColor = Color.WHITE;
    /**
     * The indicator and underline heights and textSize are raw pixels; an underline height of 0,
     * the default, draws no underline.
     */
    private int indicatorHeight = 4;
    private int underlineHeight;
    private int textColor = Color.GRAY;
    private int textColorSelected = Color.WHITE;
    private int textSize = 28;
    /**
     * Drawable resource id given to every tab's background; 0 leaves backgrounds untouched.
     */
    private int textSelectBack;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab container to at least this view's width when the tabs are
        // narrower, which weighted tabs need in order to spread out.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline and the indicator would
        // not be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // The outer listener field is read at callback time, so setOnPageChangeListener works
        // whether it is called before or after this.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds tabs from the pager's current adapter; with no adapter set yet, the row stays
        // empty until notifyDataSetChanged is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void notifyDataSetChanged() {
        // Clears first, so a call without a pager or adapter leaves an empty row.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A per-iteration copy of i, because the click lambda needs an effectively final
            // value.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // 12dp of side padding, converted to pixels for the current density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            LinearLayout.LayoutParams params = indicatorMode == IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // Styles the new tabs and scrolls to the pager's current page.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean isSelected = i == position;
            // Text size is set in pixels on every tab each time, so setTextSize needs no rebuild.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(isSelected ? textColorSelected : textColor);
            tab.setSelected(isSelected);
            // Every tab gets the same drawable; the selected state set above lets a state-list
            // drawable tell the selected tab apart.
            if (textSelectBack != 0) {
                tab.setBackgroundResource(textSelectBack);
            }
        }
        // getChildAt returns null for an index out of range, for example when there are no tabs.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: in a 400px view, a 100px tab at left 500 scrolls to 500 - 150 =
            // 350. smoothScrollTo clamps targets below 0 or past the end of the content.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (underlineHeight > 0) {
            paint.setColor(textColor);
            // Drawn in the scrolling content's coordinates, so it spans the whole container width
            // and moves with the tabs.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null && indicatorHeight > 0) {
            paint.setColor(indicatorColor);
            // Spans the selected tab from its left to its right edge and is drawn over the
            // underline at the bottom.
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }

    public void setIndicatorMode(IndicatorMode mode) {
        indicatorMode = mode;
        // A new mode needs new layout params, so the tabs are rebuilt, which also reselects the
        // pager's current page.
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        // Reapplies colours to the tabs with the stored selection; the next three setters work the
        // same way.
        select(selected);
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        select(selected);
    }

    public void setTextSize(int px) {
        textSize = px;
        select(selected);
    }

    public void setTextSelectBack(int drawableRes) {
        textSelectBack = drawableRes;
        select(selected);
    }
}
