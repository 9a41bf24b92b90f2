package com.syriRa.VCore.view.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Geometry of the barcode scanner: the framing rectangle that the viewfinder draws, a square five
 * eighths of the screen's width, centred on the screen.
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private Rect framingRect;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            int side = dm.widthPixels * 5 / 8;
            if (side <= 0) {
                return null;
            }
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
