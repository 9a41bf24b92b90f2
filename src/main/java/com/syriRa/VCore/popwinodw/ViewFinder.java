/*
 * Memoises findViewById per container: a SparseArray keyed by view id is kept in the container's
 * tag and filled on the first lookup of each id.
 */
package com.syriRa.VCore.popwinodw;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    public static <T extends View> T findView(View containerView, int id) {
        SparseArray viewArray;
        // The tag must be unused or be this cache, because any other tag object fails the cast.
        Object tag = containerView.getTag();
        if (tag == null) {
            viewArray = new SparseArray();
            containerView.setTag(viewArray);
        } else {
            viewArray = (SparseArray) tag;
        }
        View target = (View) viewArray.get(id);
        if (target == null) {
            target = containerView.findViewById(id);
            viewArray.put(id, target);
        }

        return (T) target;
    }


}
