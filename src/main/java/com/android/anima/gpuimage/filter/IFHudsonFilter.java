/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.465, 0.48, 0.66).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Cool blue tone with contrast.
 */
public class IFHudsonFilter extends IFImageFilter {

    public IFHudsonFilter(Context context) {
        super(context, colorShader("mat3(1.05, -0.05, 0.0, 0.0, 1.05, 0.05, 0.0, 0.0, 1.15)", "vec3(-0.06, -0.02, 0.06)"));
    }
}
