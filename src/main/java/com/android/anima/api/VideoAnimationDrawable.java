/*
 * Base for an overlay drawn onto a canvas at a given progress value.
 */
package com.android.anima.api;

import android.graphics.Canvas;

/**
 * 加入动画时,需要
 */
public abstract class VideoAnimationDrawable {
    public abstract void draw(float percent, Canvas canvas);
}
