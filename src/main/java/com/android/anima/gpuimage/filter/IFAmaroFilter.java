/*
 * Recolours the photo with colorShader alone; a 0.5 grey pixel becomes (0.575, 0.61, 0.63).
 */
package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Brighter, lightly cooled picture.
 */
public class IFAmaroFilter extends IFImageFilter {

    public IFAmaroFilter(Context context) {
        super(context, colorShader("mat3(1.05, 0.0, 0.0, 0.0, 1.05, 0.0, 0.0, 0.05, 1.1)", "vec3(0.05, 0.06, 0.08)"));
    }
}
