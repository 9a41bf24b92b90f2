package com.syrira.common.utils.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/** Starts a Glide load of a path, Uri, file or drawable resource. */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public RequestBuilder<Drawable> loadImage(Context context, Object model) {
        return Glide.with(context).load(model);
    }
}
