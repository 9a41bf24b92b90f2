/*
 * Item decoration for grids that splits the horizontal spacing into halves on each side of every
 * item and adds a fixed gap below it; other layout managers get no offsets.
 */
package com.syriRa.VCore.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 间距占位
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int bottomSpacing;

    public GridSpacingItemDecoration(int spacing, int bottomSpacing) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Neighbours each contribute half, so spacing 20 gives 10 + 10 = 20 px between columns
            // but only 10 px at the outer edges; the top is always 0.
            outRect.left = spacing / 2;
            outRect.top = 0;
            outRect.right = spacing / 2;
            outRect.bottom = bottomSpacing;
        }
    }
}
