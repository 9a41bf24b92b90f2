/*
 * Adds edgeSpacing before the first thumbnail, and after the last one when the list holds more
 * than thumbCount items; every other item gets zero offsets.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int itemCount;

    public ThumbSpacingDecoration(int edgeSpacing, int itemCount) {
        this.edgeSpacing = edgeSpacing;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else if (itemCount > TrimmerUtils.thumbCount && childAdapterPosition == itemCount - 1) {
            outRect.left = 0;
            outRect.right = edgeSpacing;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
