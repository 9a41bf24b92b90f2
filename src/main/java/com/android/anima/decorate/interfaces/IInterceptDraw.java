/*
 * Hooks a decorator runs around the wrapped draw, with the same canvas, paint and index.
 */
package com.android.anima.decorate.interfaces;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IInterceptDraw {

    // draw()调用前
    public void beforeDraw(Canvas canvas,Paint paint,int index);

    // draw()调用后
    public void afterDraw(Canvas canvas,Paint paint,int index);


}
