/*
 * Adds horizontal gaps around RecyclerView items. The item at adapter position 0 gets its own left
 * gap, all other items get a shared left gap, and every item gets the same right gap. For example,
 * with (10, 5, 20) the first item is offset 20 left and 5 right, and the rest 10 left and 5 right.
 */
package com.valtara.timeline.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private   int spacing;
    private   int rightSpacing;
    private   int firstLeftSpacing;
    public SpaceItemDecoration(int spacing,int rightSpacing,int firstLeftSpacing) {
        this.spacing = spacing;
        this.rightSpacing = rightSpacing;
        this.firstLeftSpacing = firstLeftSpacing;
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        // A view with no adapter position (-1, for example during removal) is not position 0, so
        // it gets the normal spacing.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing;
        } else {
            outRect.left = firstLeftSpacing;
        }
        outRect.right = rightSpacing;
    }
}
