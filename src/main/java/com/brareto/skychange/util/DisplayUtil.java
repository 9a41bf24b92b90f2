/*
 * Converts dp to whole pixels using the system display density.
 */
package com.brareto.skychange.util;

import android.content.res.Resources;

public final class DisplayUtil {

    //dp转像素
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds: 6 dp at density 2.75 gives 16.5 + 0.5, so 17.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
