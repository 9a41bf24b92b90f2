/*
 * Spaces items in a GridLayoutManager: each item gets half the divider width on its left and
 * right, so neighbours sit a full divider apart, plus the divider height below it; with any other
 * layout manager no offset is set.
 */
package com.valtara.timeline.refactor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格的分割线
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final int mDividerHeight;

    public GridDecoration(int dividerWidth, int dividerHeight) {
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.set(mDividerWidth / 2, 0, mDividerWidth / 2, mDividerHeight);
        }
    }
}
