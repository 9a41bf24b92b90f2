/*
 * Scrolls a RecyclerView with a LinearLayoutManager so that a target position moves toward the
 * middle of the visible range. Targets far from the middle jump with scrollToPosition; nearer ones
 * are scrolled vertically by the top offset of the child at the distance index.
 */
package com.syriRa.VCore.tools;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {
    /**
     * 将指定位置滚动到列表中间附近
     */
    public static void scrollToCenter(RecyclerView rv, int smoothMoveToPosition) {
        int firstItem = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        int middle = (firstItem + lastItem) / 2;
        int movePosition = smoothMoveToPosition - middle;
        if (movePosition < 0) {
            movePosition = -movePosition;
        }
        // Example: visible positions 10 to 20 give a middle of 15, and target 18 is 3 away, so
        // with more than 3 attached children the list scrolls down by the top of child index 3.
        if (movePosition >= rv.getChildCount()) {
            rv.scrollToPosition(smoothMoveToPosition);
        } else {
            if (smoothMoveToPosition < middle) {
                rv.scrollBy(0, -rv.getChildAt(movePosition).getTop());
            } else {
                rv.scrollBy(0, rv.getChildAt(movePosition).getTop());
            }
        }
    }

}
