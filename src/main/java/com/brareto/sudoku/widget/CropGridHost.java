/*
 * Exposes a host view, its area rectangle, and the two grid line counts.
 */
package com.brareto.sudoku.widget;

import android.graphics.RectF;
import android.view.View;

public interface CropGridHost {
    View getView();
    RectF getAreaRect();
    int getHorizontalLineCount();
    int getVerticalLineCount();
}
