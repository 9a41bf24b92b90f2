package com.syriRa.VCore.tools;

import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The part of an image, in its own pixels, that an image view shows.
 */
public class ImageBoundsCalculator {

    public Rect getImageRect(ImageView view) {
        return new ViewBoundsHelper().getViewBounds(view);
    }
}
