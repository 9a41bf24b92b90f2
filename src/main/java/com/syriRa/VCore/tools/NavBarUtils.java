package com.syriRa.VCore.tools;

import android.content.Context;
import android.content.res.Resources;

public class NavBarUtils {

    /**
     * The system navigation bar's height, 0 when the system names none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
