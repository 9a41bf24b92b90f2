package com.android.anima.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Inner glow of a text style: its colour, its blur radius 0..20 and its offset, -1..1 of the
 * text's width and height.
 */
public class InnerLight implements Serializable {
    public int color = Color.WHITE;
    public float blurRadius = 10f;
    public float xOffset = 0f;
    public float yOffset = 0f;

    @Override
    public InnerLight clone() {
        InnerLight copy = new InnerLight();
        copy.color = color;
        copy.blurRadius = blurRadius;
        copy.xOffset = xOffset;
        copy.yOffset = yOffset;
        return copy;
    }
}
