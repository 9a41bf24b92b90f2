/*
 * Declares the size, scroll-offset, smooth-scroll and runnable-posting calls needed from a
 * scrollable view.
 */
package com.valtara.timeline.widget.draglayout;

public interface ScrollableView {
    void smoothScrollBy(int dx, int dy);

    int getHeight();

    int getWidth();

    int getScrollX();

    int getScrollY();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);
}
