/*
 * Gives every item of a grid-managed RecyclerView half of `spacing` on its left and right and
 * `bottomSpacing` below, so two neighbouring items end up a full `spacing` apart. With any other
 * layout manager, no offsets are set.
 */
package com.brareto.animation_video.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int bottomSpacing;

    public GridSpacingDecoration(int spacing, int bottomSpacing) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Integer halving: spacing 9 gives 4 on each side, so neighbours are 8 apart.
            int innerSpacing=spacing / 2;
            outRect.set(innerSpacing, 0, innerSpacing ,
                    bottomSpacing);
        }
    }
}
