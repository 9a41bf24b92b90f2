package com.android.anima.model;

import java.io.Serializable;

/**
 * Emboss of a text style, in the terms of android.graphics.EmbossMaskFilter: the light direction
 * (x, y on a circle of radius 5 at {@code degree}, z the curve 0..5), the ambient light 0..1, the
 * specular 0..10 and the blur 1..11. The defaults are the middle of each range.
 */
public class EmbossParam implements Serializable {
    public float[] direction = {5f, 0f, 2.5f};
    public float light = 0.5f;
    public float specular = 5f;
    public float blur = 6f;
    public float degree = 0f;

    @Override
    public EmbossParam clone() {
        EmbossParam copy = new EmbossParam();
        copy.direction = direction.clone();
        copy.light = light;
        copy.specular = specular;
        copy.blur = blur;
        copy.degree = degree;
        return copy;
    }
}
