/*
 * Callback receiving a color picked from a swatch grid as an ARGB int.
 */
package com.brareto.visualchart.editor;

public interface ColorPickListener {
    void onColorSelected(final int color);
}
