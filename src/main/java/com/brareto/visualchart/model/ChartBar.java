/*
 * Describes one bar with a colour, a name and an image file; setPath decodes the file at once, so
 * getBitmap returns that result, null if decoding failed.
 */
package com.brareto.visualchart.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ChartBar {
    public int color;
    public String name;
    private Bitmap bitmap;
    private String path;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        bitmap = BitmapFactory.decodeFile(path);
    }
}
