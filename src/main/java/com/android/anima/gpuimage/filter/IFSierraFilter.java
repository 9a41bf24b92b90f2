package com.android.anima.gpuimage.filter;

import android.content.Context;

/**
 * Faded, soft colours with a light warm tone.
 */
public class IFSierraFilter extends IFImageFilter {

    public IFSierraFilter(Context context) {
        super(context, colorShader("mat3(0.75, 0.05, 0.05, 0.1, 0.7, 0.05, 0.05, 0.05, 0.65)", "vec3(0.12, 0.1, 0.08)"));
    }
}
