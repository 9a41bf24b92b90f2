/*
 * Callback receiving a header row position and the ARGB color picked for it.
 */
package com.brareto.visualchart.editor;

public interface HeaderColorListener {
    void onHeaderColorChanged(int position, int color);
}
