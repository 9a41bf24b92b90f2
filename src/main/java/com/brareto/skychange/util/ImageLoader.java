package com.brareto.skychange.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    /** The address of a picture of the object store scaled to width pixels; other addresses stay. */
    public static String thumbnailUrl(String url, int width) {
        if (url == null || !FileUtils2.isRemoteUrl(url) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + width;
    }

    /** Shows a drawable resource (an animated one plays). */
    public static void loadImageRes(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }
}
