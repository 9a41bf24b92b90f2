package com.syrira.common.utils.util;

/** Screen sizes: the full screen, and the part the app's window may use. */
public class ScreenUtils {
    /** The picture-size limits, reached from here too. */
    public static final class BitmapLoader {
        private BitmapLoader() {
        }

        public static int calculateMaxBitmapSize(android.content.Context context) {
            return com.syrira.common.utils.util.bitmap.BitmapLoader.calculateMaxBitmapSize(context);
        }
    }

    protected ScreenUtils() {
    }

    public static int getScreenWidth() {
        return ScreenUtils2.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils2.getScreenHeight();
    }

    public static int getAppScreenWidth() {
        return AppInitializer.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getAppScreenHeight() {
        return AppInitializer.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
