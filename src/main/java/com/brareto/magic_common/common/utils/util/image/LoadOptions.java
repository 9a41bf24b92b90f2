/*
 * Holds image-loading settings that GlideImageLoader reads through getters. The private
 * constructor sets the defaults, and Builder is the only way to get an instance. Builder offers
 * only build, so every instance carries the constructor defaults.
 */
package com.brareto.magic_common.common.utils.util.image;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class LoadOptions {
    private Drawable placeholder;
    private int errorResId;
    private int placeholderResId;
    private boolean asBitmap;
    private boolean crossFade;
    private float thumbnailMultiplier;
    private boolean centerCrop;
    private boolean skipMemoryCache;
    private boolean diskCacheAll;
    private boolean centerInside;
    private Point overrideSize;
    private boolean roundedCorners;
    private float cornerRadius;

    private LoadOptions() {
        // -1 means no resource for both ids, and the loader checks for exactly that value.
        this.errorResId = -1;
        this.placeholderResId = -1;
        this.asBitmap = false;
        this.crossFade = false;
        // A multiplier of 1.0 tells the loader not to request a thumbnail.
        this.thumbnailMultiplier = 1.0f;
        this.centerCrop = false;
        this.skipMemoryCache = false;
        this.diskCacheAll = false;
        this.centerInside = false;
        // A (0, 0) point means no size override, since the loader requires both sides to be
        // non-zero.
        this.overrideSize = new Point();
        this.roundedCorners = false;
        // This radius is in dp; the rounded-corner transform converts it to pixels.
        this.cornerRadius = 4.0f;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isDiskCacheAll() {
        return diskCacheAll;
    }

    public boolean isCenterInside() {
        return centerInside;
    }

    public Point getOverrideSize() {
        return overrideSize;
    }

    public boolean isRoundedCorners() {
        return roundedCorners;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public static final class Builder {
        /**
         * Created once per Builder, so calling build twice returns the same shared object.
         */
        private final LoadOptions options = new LoadOptions();

        public LoadOptions build() {
            return options;
        }
    }
}
