package com.syrira.common.utils.util.image;

import android.content.Context;

/** The shared rounded-corner Glide transform, under this library's package. */
public class GlideRoundedCornersTransform extends com.brareto.magic_common.common.utils.util.image.GlideRoundedCornersTransform {
    public GlideRoundedCornersTransform(Context context, float radius, CornerType cornerType) {
        super(context, radius, cornerType);
    }
}
