/*
 * Adds space above and to the right of every RecyclerView item, and on the left only for adapter
 * positions 0 and 1; a view with no adapter position (-1) gets no left space.
 */
package com.valtara.timeline.refactor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LabelItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public LabelItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0 || position == 1) {
            outRect.left = space;
        }
        outRect.top = space;
        outRect.right = space;
    }
}
