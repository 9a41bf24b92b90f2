package com.syriRa.VCore.activity.particular;

import android.graphics.Bitmap;

/**
 * Pairs a filter's display title with its thumbnail bitmap; FilterAdapter2 reads both fields
 * directly when it binds a row.
 */
public class FilterItem2 {
    public String title;
    public Bitmap icon;


    public FilterItem2(String pTitle, Bitmap pIcon) {
        title = pTitle;
        icon = pIcon;
    }
}
