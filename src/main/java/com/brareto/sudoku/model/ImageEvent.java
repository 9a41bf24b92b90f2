/*
 * Event that pairs an image path with its bitmap; SudokuRouteProvider posts it on the default
 * EventBus.
 */
package com.brareto.sudoku.model;

import android.graphics.Bitmap;

public class ImageEvent {
    private final String path;
    private final Bitmap bitmap;

    public ImageEvent(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
