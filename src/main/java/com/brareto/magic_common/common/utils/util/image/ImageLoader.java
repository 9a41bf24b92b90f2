package com.brareto.magic_common.common.utils.util.image;

import android.content.Context;
import android.widget.ImageView;

/** Loads a picture (path or resource) and then shows it in a view; Glide does the work. */
public abstract class ImageLoader {
    private static GlideImageLoader instance;

    public static synchronized GlideImageLoader getInstance() {
        if (instance == null) instance = new GlideImageLoader();
        return instance;
    }

    /** A loader of its own, for loads that run beside others. */
    public static GlideImageLoader create() {
        return new GlideImageLoader();
    }

    public abstract ImageLoader load(Context context, String imageUrl);

    /** Shows the last loaded picture in the view. */
    public abstract void clear(ImageView imageView);

    public void into(ImageView imageView) {
        clear(imageView);
    }
}
