/*
 * Gives every item in a RecyclerView the same fixed offsets on each side, which RecyclerView adds
 * around the item. The constructors pick which sides get space: bottom only, one side named by a
 * string, or all four.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int rightSpace = 0;
    private int topSpace = 0;
    private int leftSpace = 0;
    private int bottomSpace = 0;

    public SpacingDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The stored values are used directly as pixel offsets, so callers must convert dp
        // themselves.
        outRect.top = topSpace;
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
    }

    /**
     * Only the four exact strings are recognized; any other style leaves all offsets at 0, so the
     * decoration adds no space.
     */
    public SpacingDecoration(String style, int spacing) {
        switch (style) {
            case "right_decoration":
                rightSpace = spacing;
                break;
            case "top_decoration":
                topSpace = spacing;
                break;
            case "left_decoration":
                leftSpace = spacing;
                break;
            case "bottom_decoration":
                bottomSpace = spacing;
                break;
        }
    }

    public SpacingDecoration(int rightSpace, int topSpace, int leftSpace, int bottomSpace) {
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.bottomSpace = bottomSpace;
    }
}
