/*
 * Callback that draws one frame, given the canvas, the paint and a frame number.
 */
package com.android.anima;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface DrawAdapter {
    void draw(Canvas canvas, Paint paint, int x);
}
