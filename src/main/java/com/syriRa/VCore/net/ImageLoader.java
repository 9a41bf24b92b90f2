/*
 * Wraps Glide for three jobs: clearing its disk cache, deleting files on disk, and loading images.
 * String helpers shape request URLs: toggleScheme gives the https twin of an http URL, and the
 * thumbnail builders append an image-processing query. Every method that loads a URL follows the
 * same pattern. It builds RequestOptions and makes one RequestBuilder for toggleScheme(url) and
 * one for url with identical options. It attaches the first as the thumbnail of the second, then
 * starts the load into an ImageView, or, for loadBitmap, into a viewless target that reports
 * through a callback. Resource loaders build a single request, and the class keeps no state
 * between calls.
 */
package com.syriRa.VCore.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.syriRa.VCore.R;
import com.syriRa.VCore.callback.VipPermissions;

import java.io.File;

/**
 * Static Glide helpers. Most network loaders attach a second request for the same URL, with
 * http upgraded to https, as a thumbnail; whichever finishes first is shown, and a successful
 * full request replaces the thumbnail.
 */
public class ImageLoader {

    /**
     * 将URL开头的http切换为https，https地址保持不变
     */
    public static String toggleScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }

    /**
     * 清理Glide磁盘缓存，在主线程调用时放到子线程执行
     */
    public static void clearGlideCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread. When called from the main
            // thread, the work moves to a new thread and this method returns before the cache is
            // cleared. From any other thread it clears synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteFiles(String filePath, boolean includeSelf) {
        // A null or empty path does nothing. Children are always removed depth-first with
        // includeSelf true, so nested folders are emptied before their parent is considered.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] childFiles = file.listFiles();
                    for (File item : childFiles) {
                        deleteFiles(item.getAbsolutePath(), true);
                    }
                }
                // A directory is deleted only once it is empty, so it stays if any child could not
                // be removed. With includeSelf false the directory is emptied but kept; for
                // example, a cache folder survives with no contents.
                if (includeSelf) {
                    if (!file.isDirectory()) {
                        // A path that does not exist is not a directory either, so it lands here
                        // and File.delete simply returns false.
                        file.delete();
                    } else if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ============================= 网络图片地址相关 ========================================
    /**
     * 获取缩略图的地址
     */
    public static String getJpgThumbnailUrl(String url, int width) {
        return buildJpgThumbnailUrl(url, width);
    }

    /**
     * 构造缩略图的地址
     */
    public static String buildJpgThumbnailUrl(String url, int width) {
        // A positive width appends a query naming the jpg format and the width; for example,
        // ("img.png", 200) gives "img.png?imageMogr2/format/jpg/thumbnail/200". A zero or negative
        // width returns url as is.
        return width > 0 ?
                String.format("%s?imageMogr2/format/jpg/thumbnail/%d", url, width) : url;

    }

    /**
     * 构造缩略图的地址
     */
    public static String buildPngThumbnailUrl(String url, int width) {
        // Same shape as the jpg builder but with png in the query. A width of 0 or less returns
        // url unchanged.
        return width > 0 ?
                String.format("%s?imageMogr2/format/png/thumbnail/%d", url, width) : url;
    }


    // ============================= 获取Bitmap ======================================

    public static void loadBitmap(final Context context, final String url, RequestOptions options, final VipPermissions.Callback2<Bitmap> callback) {

        // Two requests are built, one for url and one for toggleScheme(url), used as a
        // thumbnail. Both listeners feed callback, so it may fire once or twice (thumbnail, then
        // full image).
        final String reserveUrl = toggleScheme(url);

        // A null options is replaced by a default RequestOptions, so both requests always receive
        // the same settings object.
        RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
        reserveBuilder.apply(options == null ? new RequestOptions() : options);
        // Returning false from both listener methods lets Glide continue its normal target
        // handling; the listeners only observe results.
        reserveBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failures are never passed to callback, so a caller waiting for a bitmap hears
                // nothing if both URLs fail.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only BitmapDrawable and GifDrawable results reach the callback, and for a GIF
                // only its first frame is passed. Any other drawable type is dropped without a
                // call.
                if (callback != null && resource instanceof BitmapDrawable)
                    callback.call(((BitmapDrawable) resource).getBitmap());
                else if (callback != null && resource instanceof GifDrawable)
                    callback.call(((GifDrawable) resource).getFirstFrame());
                return false;
            }
        });

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(options == null ? new RequestOptions() : options);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null && resource instanceof BitmapDrawable)
                    callback.call(((BitmapDrawable) resource).getBitmap());
                else if (callback != null && resource instanceof GifDrawable)
                    callback.call(((GifDrawable) resource).getFirstFrame());
                return false;
            }
        });

        // Making reserveBuilder the thumbnail lets Glide run both requests under a single load
        // started by the into call below.
        builder.thumbnail(reserveBuilder);
        // No view target; results arrive only through the listeners and are cached per the options.
        // The target keeps its resource: a preload target clears itself once loaded, handing the
        // bitmap that the callback holds back to Glide's pool, which recycles or reuses it.
        builder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public static void loadBitmapDefault(final Context context, final String url, final VipPermissions.Callback2<Bitmap> callback) {
        // Uses default options; the bitmap arrives only through callback, possibly twice.
        loadBitmap(context, url, null, callback);
    }

    /**
     * 使用占位图加载网络图片
     */
    public static void loadImageWithPlaceholder(Context context, String url, int placeholder, ImageView into) {

        // The placeholder id doubles as the error drawable, so a failed load looks the same as one
        // still in progress. DiskCacheStrategy.ALL keeps both the fetched data and the decoded
        // result on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        final String reserveUrl = toggleScheme(url);
        RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
        // The same options object goes to both requests, so the thumbnail shares the placeholder,
        // error and cache settings.
        reserveBuilder.apply(options);

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(options);
        builder.thumbnail(reserveBuilder);
        // into(ImageView) also cancels any earlier Glide request bound to this view, so reusing a
        // view in a list shows only the latest URL.
        builder.into(into);

    }

    public static void loadImageWithDefaultIcon(Context context, String url, ImageView into) {

        // Any exception thrown while building or starting the request, such as Glide rejecting a
        // destroyed Activity context, is printed and swallowed, leaving the view as it was.
        try {
            // No placeholder is set here, only the error icon, which appears when the load fails.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.photo_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // ============================= 本地资源显示 ===========================================

    /**
     * 使用占位图加载本地资源图片
     */
    public static void loadResourceImage(Context context, int resourceId, ImageView into) {

        // A resource id has no https twin, so no thumbnail request is built, and nothing is
        // written to the disk cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        RequestBuilder<Drawable> builder = Glide.with(context).load(resourceId);
        builder.apply(options);
        builder.into(into);
    }

    /**
     * 使用占位图（黑色）加载网络图片
     */
    public static void loadImageWithBlackPlaceholder(Context context, String url, ImageView into) {

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * asBitmap decodes every result, GIFs included, into one static Bitmap rather than a Drawable.
     * itemWidth only decides whether centerCrop is added.
     */
    public static void loadBitmapImage(Context context, String url, ImageView into, boolean itemWidth) {

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (itemWidth) {
                options = options.centerCrop();
            }

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Bitmap> reserveBuilder = Glide.with(context).asBitmap().load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用占位图（灰色）加载本地资源图片
     */
    public static void loadResourceWithGrayPlaceholder(Context context, int resourceId, ImageView into) {

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.draw_262626)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Unlike loadResourceImage, this resource load uses DiskCacheStrategy.ALL and catches
            // exceptions.
            RequestBuilder<Drawable> builder = Glide.with(context).load(resourceId);
            builder.apply(options);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用占位图（灰色）加载网络图片
     */
    public static void loadImageWithGrayPlaceholder(Context context, String url, ImageView into) {

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.draw_262626)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadImage(Context context, String url, ImageView into) {
        // Passes itemWidth false, so the image keeps the view's own scale type instead of
        // centerCrop.
        loadImageWithGrayPlaceholderOption(context, url, into, false);
    }

    public static void loadImage(Context context, String url, ImageView into, boolean itemWidth) {
        loadImageWithGrayPlaceholderOption(context, url, into, itemWidth);
    }

    /**
     * Behaves like loadImageWithGrayPlaceholder when itemWidth is false. When it is true,
     * centerCrop scales the image to fill the view and cuts off whatever overflows.
     */
    public static void loadImageWithGrayPlaceholderOption(Context context, String url, ImageView into, boolean itemWidth) {

        try {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.draw_262626)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            if (itemWidth) {
                options = options.centerCrop();
            }

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 不使用占位图加载网络图片
     */
    public static void loadImageNoPlaceholder(Context context, String url, ImageView into) {

        try {
            // Only the cache strategy is set, so there is neither a placeholder nor an error
            // drawable.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // ============================= 不缓存 ===========================================

    /**
     * 使用占位图加载本地资源图片
     */
    public static void loadResourceNoCache(Context context, int resourceId, ImageView into) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // skipMemoryCache together with DiskCacheStrategy.NONE makes each call load and decode the
        // resource anew.
        RequestBuilder<Drawable> builder = Glide.with(context).load(resourceId);
        builder.apply(options);
        builder.into(into);
    }

    /**
     * 使用占位图加载网络图片
     */
    public static void loadImageNoCache(Context context, String url, ImageView into) {
        // No caching: every call fetches both url and toggleScheme(url) from the network.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        final String reserveUrl = toggleScheme(url);
        RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
        reserveBuilder.apply(options);

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(options);
        builder.thumbnail(reserveBuilder);
        builder.into(into);
    }

    /**
     * 使用不缓存，并且调用CenterCrop()
     */
    public static void loadImageCropped(Context context, String url, ImageView into) {
        // There is no placeholder. centerCrop and the no-cache settings apply to both requests, so
        // each call fetches both URLs again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        final String reserveUrl = toggleScheme(url);
        RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
        reserveBuilder.apply(options);

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(options);
        builder.thumbnail(reserveBuilder);
        builder.into(into);
    }

    // ============================= 其他直接指定option的 ===========================================

    /**
     * 使用指定的options加载网络图片
     */
    public static void loadImageWithOptions(Context context, String url, ImageView into, RequestOptions options) {

        // The caller's options go to both requests unchanged. No defaults are added here, so
        // placeholder, cache and transformation come entirely from options.
        try {
            final String reserveUrl = toggleScheme(url);
            RequestBuilder<Drawable> reserveBuilder = Glide.with(context).load(reserveUrl);
            reserveBuilder.apply(options);

            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            builder.apply(options);
            builder.thumbnail(reserveBuilder);
            builder.into(into);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
