package com.syriRa.VCore.activity.keyboard;

/**
 * Keyboard height change Listener
 */
public interface KeyboardHeightListener {
    /**
     * Callback event: When the keyboard status and height change
     *
     * @param height           Keyboard height
     * @param orientation Screen orientation
     * @see android.content.res.Configuration#ORIENTATION_LANDSCAPE
     * @see android.content.res.Configuration#ORIENTATION_PORTRAIT
     */
    void onHeightChanged(int height, int orientation);
}
