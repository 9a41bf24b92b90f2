/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.62, 0.475, 0.55).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Retro rose tone, slightly washed out.
 */
public class IF1977Filter extends IFImageFilter {

    public IF1977Filter(Context context) {
        super(context, colorShader("mat3(0.9, 0.05, 0.1, 0.05, 0.75, 0.05, 0.05, 0.05, 0.75)", "vec3(0.12, 0.05, 0.1)"));
    }
}
