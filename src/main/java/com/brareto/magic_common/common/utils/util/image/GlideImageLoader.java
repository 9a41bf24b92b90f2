/*
 * Builds Glide image requests from a LoadOptions value. A load goes from loadWithOptions through
 * startLoad, which picks a request manager and a Bitmap or Drawable request, and then to
 * applyOptions, which stores the builder in the requestBuilder field and applies the settings to
 * it. Loading alone targets no view. clear sends the stored builder into an ImageView, so a load
 * must come first, and each later load replaces the builder that clear uses.
 */
package com.brareto.magic_common.common.utils.util.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brareto.magic_common.common.utils.util.LogUtil;

public class GlideImageLoader extends ImageLoader {

    /**
     * 记录请求构造器
     */
    private RequestBuilder<?> requestBuilder;

    /**
     * Stores the builder in the shared field first, then builds up one RequestOptions and applies
     * it at the end; the type parameter lets Bitmap and Drawable requests share this method.
     */
    @SuppressLint("CheckResult")
    private <R> void applyOptions(Context context, RequestBuilder<R> builder, LoadOptions options) {
        requestBuilder = builder;
        RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(options.isSkipMemoryCache());
        if (options.getPlaceholder() != null) {
            requestOptions = requestOptions.placeholder(options.getPlaceholder());
        }
        // -1 is the LoadOptions default for no resource; if a drawable placeholder and a resource
        // placeholder are both set, the resource call is applied second.
        if (options.getPlaceholderResId() != -1) {
            requestOptions = requestOptions.placeholder(options.getPlaceholderResId());
        }
        if (options.getErrorResId() != -1) {
            requestOptions = requestOptions.error(options.getErrorResId());
        }
        if (options.isCenterCrop()) {
            requestOptions = requestOptions.centerCrop();
        }
        if (options.isCenterInside()) {
            requestOptions = requestOptions.centerInside();
        }
        if (options.isDiskCacheAll()) {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        // 1.0 is the default, so thumbnail is called only when the multiplier has been changed.
        if (options.getThumbnailMultiplier() != 1.0f) {
            requestBuilder.thumbnail(options.getThumbnailMultiplier());
        }
        Point overrideSize = options.getOverrideSize();
        // The default Point is (0, 0), so a size is overridden only when both sides are non-zero;
        // (200, 0) is ignored.
        if (overrideSize.x != 0 && overrideSize.y != 0) {
            requestOptions = requestOptions.override(overrideSize.x, overrideSize.y);
        }
        if (options.isRoundedCorners()) {
            // The radius goes to the transform's constructor, which converts it to pixels; all
            // four corners are rounded here.
            requestOptions = requestOptions.transform(new GlideRoundedCornersTransform(context, options.getCornerRadius(), GlideRoundedCornersTransform.CornerType.ALL));
        }
        requestBuilder.apply(requestOptions);
    }

    private void startLoad(Context context, Object imageUrl, LoadOptions options) {
        RequestManager requestManager;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17, so older devices skip the check; a
            // destroyed activity gets a log line and no load, and requestBuilder keeps its
            // previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                LogUtil.log("You cannot start a load for a destroyed activity");
                return;
            }
            requestManager = Glide.with(activity);
        } else {
            requestManager = Glide.with(context);
        }
        if (options.isAsBitmap()) {
            RequestBuilder<Bitmap> requestBitmapBuilder = requestManager.asBitmap();
            // Only String or Integer values work here; any other object fails the Integer cast
            // with a ClassCastException.
            requestBitmapBuilder = requestBitmapBuilder.load(imageUrl instanceof String ? (String) imageUrl : (Integer) imageUrl);
            if (options.isCrossFade()) {
                BitmapTransitionOptions transitionOptions = new BitmapTransitionOptions();
                requestBitmapBuilder.transition(transitionOptions.crossFade());
            }
            applyOptions(context, requestBitmapBuilder, options);
        } else {
            RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUrl instanceof String ? (String) imageUrl : (Integer) imageUrl);
            if (options.isCrossFade()) {
                DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
                requestBuilder.transition(transitionOptions.crossFade());
            }
            applyOptions(context, requestBuilder, options);
        }
    }

    /**
     * Delivers the most recently stored request into the given view, so it depends on an earlier
     * load having set requestBuilder.
     */
    @Override
    public void clear(ImageView imageView) {
        requestBuilder.into(imageView);
    }

    /**
     * Uses default options: automatic disk caching, no placeholder, no override and no
     * transformation; returns this so calls can chain.
     */
    public ImageLoader load(Context context, String imageUrl) {
        LoadOptions options = new LoadOptions.Builder()
                .build();
        loadWithOptions(context, imageUrl, options);
        return this;
    }

    public ImageLoader loadWithOptions(Context context, String imageUrl, LoadOptions loadOptions) {
        startLoad(context, imageUrl, loadOptions);
        return this;
    }

}
