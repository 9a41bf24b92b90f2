/*
 * Callbacks for a TimelineAdapter selection change or entry removal.
 */
package com.brareto.visualchart.editor;

public interface TimelineListener {
    void onItemRemoved(int removedIndex, int selectedIndex);
    void onItemSelected(int selectedIndex, TimelineAdapter adapter);
}
