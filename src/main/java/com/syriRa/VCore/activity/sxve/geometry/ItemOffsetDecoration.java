/*
 * Gives every RecyclerView item except the one at layout position 0 a left offset of 10dp,
 * converted to pixels with the display metrics, and leaves the other sides at 0.
 */
package com.syriRa.VCore.activity.sxve.geometry;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) != 0) {
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getContext().getResources().getDisplayMetrics());
            outRect.set(offset, 0, 0, 0);
        }
    }
}
