/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.45, 0.475, 0.375).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Strong contrast and saturation.
 */
public class IFXprollFilter extends IFImageFilter {

    public IFXprollFilter(Context context) {
        super(context, colorShader("mat3(1.3, -0.1, -0.1, -0.15, 1.3, -0.15, -0.05, -0.05, 1.2)", "vec3(-0.1)"));
    }
}
