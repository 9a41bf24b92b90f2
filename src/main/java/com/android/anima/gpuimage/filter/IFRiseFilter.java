/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.605, 0.55, 0.455).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Soft warm glow.
 */
public class IFRiseFilter extends IFImageFilter {

    public IFRiseFilter(Context context) {
        super(context, colorShader("mat3(1.0, 0.05, 0.0, 0.05, 0.95, 0.0, 0.0, 0.0, 0.85)", "vec3(0.08, 0.05, 0.03)"));
    }
}
