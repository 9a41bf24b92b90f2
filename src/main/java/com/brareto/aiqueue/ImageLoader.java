/*
 * Shows remote images in an ImageView with Glide. loadImage pairs a request for the given URL with
 * a second request, for the URL rewritten by toggleScheme, which Glide uses as the thumbnail.
 */
package com.brareto.aiqueue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static String toggleScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }

    // Loads the image, using the same URL with http upgraded to https as thumbnail request
    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            // Both requests share these options, so each shows the placeholder while loading and
            // uses Glide's full disk caching.
            RequestOptions requestOption = new RequestOptions()
                    .placeholder(R.drawable.ai_queue_ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            String changeUrl = toggleScheme(url);
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(context)
                    .load(changeUrl);
            thumbnailRequest.apply(requestOption);

            RequestBuilder<Drawable> rawImageRequest = Glide
                    .with(context)
                    .load(url);
            rawImageRequest.apply(requestOption);
            rawImageRequest.thumbnail(thumbnailRequest);
            rawImageRequest.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
