/*
 * Callback for the start, movement and end of a drag.
 */
package com.valtara.timeline.listener;

public interface DragCallback {
    void onDragStart();

    void onDragMove();

    void onDragEnd();
}
