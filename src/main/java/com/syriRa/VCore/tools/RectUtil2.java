/*
 * Converts a float rectangle to whole pixels by rounding each edge.
 */
package com.syriRa.VCore.tools;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil2 {

    public static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }
}
