/*
 * Mutable pair of integer width and height; the constructor takes width first, then height.
 */
package com.syriRa.VCore.activity.edit.model;

public class Size {
    public int height;
    public int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
