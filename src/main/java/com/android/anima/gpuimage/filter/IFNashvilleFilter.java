/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.6, 0.505, 0.495).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Warm pink cast with lifted shadows.
 */
public class IFNashvilleFilter extends IFImageFilter {

    public IFNashvilleFilter(Context context) {
        super(context, colorShader("mat3(0.85, 0.0, 0.05, 0.05, 0.8, 0.0, 0.0, 0.05, 0.7)", "vec3(0.15, 0.08, 0.12)"));
    }
}
