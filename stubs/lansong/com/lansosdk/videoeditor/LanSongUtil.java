package com.lansosdk.videoeditor;

import android.app.Activity;
import android.view.View;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: small helpers. */
public class LanSongUtil {
    /** A bitrate that suits a picture of this many pixels: about 3 bits a pixel, 1 Mbit/s at least. */
    public static int getSuggestBitRate(int pixels) {
        return Math.max(1000 * 1000, pixels * 3);
    }

    /** Hides the navigation bar, as a full-screen camera does. */
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
