/*
 * Converts dp to pixels, rounding: 10 dp at density 2.75 gives 28.
 */
package com.syriRa.VCore.view.freeCrop;

import android.content.Context;

public class UIUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
