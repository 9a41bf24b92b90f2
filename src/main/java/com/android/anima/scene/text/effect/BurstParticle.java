package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;

/**
 * One spark, streak or small picture thrown out by a text effect: it travels from (startX, startY)
 * to (endX, endY) between its start and end frames (or times), changing size, turn and colour on
 * the way. Each effect fills and reads only the fields it needs.
 */
public class BurstParticle {
    public float startFrame;
    public float endFrame;
    public float startTime;
    public float endTime;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float x;
    public float y;
    public float dx;
    public float dy;
    public float size;
    public float startSize;
    public float endSize;
    public float currentSize;
    public float angle;
    public float spin;
    public int colorIndex;
    public int[] colors;
    public Bitmap bitmap;
}
