package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Black and white with a little more contrast.
 */
public class IFInkwellFilter extends IFImageFilter {

    public IFInkwellFilter(Context context) {
        super(context, colorShader("mat3(0.36, 0.36, 0.36, 0.72, 0.72, 0.72, 0.12, 0.12, 0.12)", "vec3(-0.1)"));
    }
}
