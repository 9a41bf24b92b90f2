package com.syriRa.VCore.tools;

import android.graphics.Rect;
import android.widget.ImageView;

/**
 * The source rectangle of a picture layer: the part of the image its view shows.
 */
public class MediaSource {

    public Rect fromImageView(ImageView view) {
        return new ViewBoundsHelper().getViewBounds(view);
    }
}
