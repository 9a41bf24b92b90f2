/*
 * Static holder for an onMediaSelected hook that takes a SelectMediaActivity.MediaSelectCallback.
 */
package com.syriRa.VCore.activity.edit.music_effect;

public final class MediaSelectUtils {

    public static void onMediaSelected(SelectMediaActivity.MediaSelectCallback callback) {
    }

}
