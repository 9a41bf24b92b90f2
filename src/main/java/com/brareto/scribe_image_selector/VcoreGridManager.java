/*
 * A GridLayoutManager that passes context and span count straight to its parent and changes only
 * onLayoutChildren; NewSearchScribePicActivity uses it with three spans.
 */
package com.brareto.scribe_image_selector;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VcoreGridManager extends GridLayoutManager {

    public VcoreGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions thrown during layout are logged instead of crashing the app.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Only Exception is caught, so an Error still propagates.
            e.printStackTrace();
        }
    }
}
