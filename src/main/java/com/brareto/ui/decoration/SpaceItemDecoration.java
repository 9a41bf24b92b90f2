package com.brareto.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal list: the first item gets firstLeftSpacing on its left, the others
 * spacing; every item gets rightSpacing on its right.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int rightSpacing;
    private final int firstLeftSpacing;

    public SpaceItemDecoration(int spacing, int rightSpacing, int firstLeftSpacing) {
        this.spacing = spacing;
        this.rightSpacing = rightSpacing;
        this.firstLeftSpacing = firstLeftSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? firstLeftSpacing : spacing;
        outRect.right = rightSpacing;
    }
}
