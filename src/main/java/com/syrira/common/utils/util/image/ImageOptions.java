/*
 * Instances are made only through Builder, and build() copies the builder's current values, so
 * later builder calls do not change an ImageOptions that was already built. Unset resource ids
 * stay 0, which ImageManager reads as none, and circle() can only turn the crop on.
 */
package com.syrira.common.utils.util.image;

/** How ImageManager shows a picture: placeholder, error picture, circle crop. */
public class ImageOptions {
    final int placeholder;
    final int error;
    final boolean circle;

    private ImageOptions(Builder builder) {
        placeholder = builder.placeholder;
        error = builder.error;
        circle = builder.circle;
    }

    public static class Builder {
        private int placeholder;
        private int error;
        private boolean circle;

        public Builder placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Builder error(int resId) {
            error = resId;
            return this;
        }

        public Builder circle() {
            circle = true;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
