/*
 * Pads only the first and last adapter items of a RecyclerView, giving the first item left space
 * and the last item right space. The amount is edgeInset minus half an item's width minus 8dp. The
 * item width is taken from the first laid-out child; if that child reports width 0, the item being
 * decorated is measured instead.
 */
package com.brareto.animation_video.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.utils_standard.util.DensityUtil;

/**
 * 用于给最左侧和最右侧留出间隔
 */
public class EdgeOffsetDecoration extends RecyclerView.ItemDecoration {
    /**
     * Raw pixel amount from which half the item width and 8dp are subtracted to get the edge
     * padding.
     */
    private final int edgeInset;

    public EdgeOffsetDecoration(int edgeInset) {
        this.edgeInset = edgeInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        View firstChild = parent.getChildAt(0);
        if (position == 0) {
            // Example: edgeInset 500, item width 100 and dp2px(8) = 24 give a left offset of 500 -
            // 50 - 24 = 426. A wide item can make the offset negative.
            outRect.set(edgeInset - itemWidth(firstChild, view) / 2- DensityUtil.dp2px(8), 0, 0, 0);
        } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, edgeInset - itemWidth(firstChild, view) / 2- DensityUtil.dp2px(8), 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private static int itemWidth(View firstChild, View view) {
        int width = firstChild.getWidth();
        // A width of 0 usually means no layout pass has happened yet, so the view is measured with
        // an unspecified parent size and its own layout params.
        if (width == 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(ViewGroup.getChildMeasureSpec(unspecified, 0, lp.width),
                    ViewGroup.getChildMeasureSpec(unspecified, 0, lp.height));
            width = view.getMeasuredWidth();
        }
        return width;
    }
}
