/*
 * Replaces smooth scrolling with a LinearSmoothScroller whose per-pixel speed comes from
 * MILLISECONDS_PER_INCH, so a smooth scroll takes a set time per inch on any screen density. Other
 * scrolling is left to LinearLayoutManager.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scrolls run slower than the default.
 */
public class VcoreScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Time to scroll one inch, so a larger value scrolls slower.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public VcoreScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 480 dpi this is 100 / 480, about 0.21 ms, so 1000
                // pixels take about 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
