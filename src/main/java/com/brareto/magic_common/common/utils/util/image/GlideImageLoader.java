package com.brareto.magic_common.common.utils.util.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.engine.h_2;
import com.bumptech.glide.request.g_2;
import com.brareto.magic_common.common.utils.util.LogUtil;

/**
 * Keeps the most recent request builder so that clear can reach it.
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * 记录请求构造器
     */
    private f_2 requestBuilder;

    @SuppressLint("CheckResult")
    private <R> void applyOptions(Context context, f_2<R> builder, LoadOptions options) {
        // Overwritten on every load, so clear acts on whichever builder was set last.
        requestBuilder = builder;
        g_2 requestOptions = g_2.m0(options.isSkipMemoryCache());
        if (options.getPlaceholder() != null) {
            requestOptions = requestOptions.c0(options.getPlaceholder());
        }
        // -1 is the LoadOptions default and means no resource was set; the error resource below
        // follows the same rule.
        if (options.getPlaceholderResId() != -1) {
            requestOptions = requestOptions.b0(options.getPlaceholderResId());
        }
        if (options.getErrorResId() != -1) {
            requestOptions = requestOptions.o(options.getErrorResId());
        }
        if (options.isCenterCrop()) {
            requestOptions = requestOptions.d();
        }
        if (options.isCenterInside()) {
            requestOptions = requestOptions.W();
        }
        if (options.isDiskCacheAll()) {
            requestOptions = requestOptions.j(h_2.b);
        } else {
            requestOptions = requestOptions.j(h_2.d);
        }
        // 1.0 is the default, so C is called only when the multiplier has been changed.
        if (options.getThumbnailMultiplier() != 1.0f) {
            requestBuilder.C(options.getThumbnailMultiplier());
        }
        Point overrideSize = options.getOverrideSize();
        // The default Point is (0, 0), and a size is applied only when both sides are non-zero.
        if (overrideSize.x != 0 && overrideSize.y != 0) {
            requestOptions = requestOptions.a0(overrideSize.x, overrideSize.y);
        }
        if (options.isRoundedCorners()) {
            // All four corners are always rounded; only the radius comes from the options.
            requestOptions = requestOptions.n0(new GlideRoundedCornersTransform(context, options.getCornerRadius(), GlideRoundedCornersTransform.CornerType.ALL));
        }
        requestBuilder.b(requestOptions);
    }

    private void startLoad(Context context, Object imageUrl, LoadOptions options) {
        com.bumptech.glide.g_2 requestManager;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older versions skip the check and load
            // anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                LogUtil.log("You cannot start a load for a destroyed activity");
                // For a destroyed activity the call ends with only a log entry and nothing is
                // loaded.
                return;
            }
            requestManager = com.bumptech.glide.c.u(activity);
        } else {
            requestManager = com.bumptech.glide.c.v(context);
        }
        if (options.isAsBitmap()) {
            f_2<Bitmap> requestBitmapBuilder = requestManager.b();
            // Any model that is not a String is cast to Integer, so other types throw
            // ClassCastException.
            requestBitmapBuilder.v(imageUrl instanceof String ? (String) imageUrl : (Integer) imageUrl);
            if (options.isCrossFade()) {
                com.bumptech.glide.load.resource.bitmap.f_2 transitionOptions = new com.bumptech.glide.load.resource.bitmap.f_2();
                requestBitmapBuilder.D(transitionOptions.e());
            }
            applyOptions(context, requestBitmapBuilder, options);
        } else {
            f_2<Drawable> requestBuilder = requestManager.o(imageUrl instanceof String ? (String) imageUrl : (Integer) imageUrl);
            if (options.isCrossFade()) {
                com.bumptech.glide.load.l.d.c transitionOptions = new com.bumptech.glide.load.l.d.c();
                requestBuilder.D(transitionOptions.e());
            }
            applyOptions(context, requestBuilder, options);
        }
    }

    @Override
    public void clear(ImageView imageView) {
        // Needs an earlier load, because before one requestBuilder is null and this throws
        // NullPointerException.
        requestBuilder.o(imageView);
    }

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
