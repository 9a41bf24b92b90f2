/*
 * Receives move, interaction-start and drag-end events from a list drag callback.
 */
package com.brareto.changeface.utils.drag;

public interface ItemTouchListener {

    boolean onItemMoved(int i, int j);

    void onItemSwiped();

    void onDragEnded();
}
