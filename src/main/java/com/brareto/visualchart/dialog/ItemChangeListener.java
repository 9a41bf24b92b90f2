/*
 * Callback that reports a changed item's position, its new text and an int type.
 */
package com.brareto.visualchart.dialog;

public interface ItemChangeListener {
    void onItemChanged(int position, String text, int type);
}
