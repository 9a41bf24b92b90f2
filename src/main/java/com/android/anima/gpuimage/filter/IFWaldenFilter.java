/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.57, 0.55, 0.38).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Bright yellow tint.
 */
public class IFWaldenFilter extends IFImageFilter {

    public IFWaldenFilter(Context context) {
        super(context, colorShader("mat3(0.9, 0.0, 0.0, 0.0, 0.9, 0.0, 0.0, 0.0, 0.8)", "vec3(0.12, 0.1, -0.02)"));
    }
}
