package com.syrira.common.utils.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/** Glide loads with ImageOptions applied. */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns each set field of ImageOptions into the matching RequestOptions call: a zero resource
     * id skips that option, and null options apply an empty RequestOptions. The returned request
     * is not started until the caller calls into(...) on it.
     */
    public RequestBuilder<Drawable> loadImage(Context context, Object model, ImageOptions options) {
        RequestOptions ro = new RequestOptions();
        if (options != null) {
            if (options.placeholder != 0) ro = ro.placeholder(options.placeholder);
            if (options.error != 0) ro = ro.error(options.error);
            if (options.circle) ro = ro.circleCrop();
        }
        return Glide.with(context).load(model).apply(ro);
    }
}
