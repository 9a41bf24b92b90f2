/*
 * Puts plain text on the system clipboard and reads it back, reaching the clipboard service
 * through the AppInitializer application.
 */
package com.syrira.common.utils.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) AppInitializer.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the app's package name, and the copy is dropped without notice when
        // the service is missing.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText(AppInitializer.getApp().getPackageName(), text));
    }

    public static CharSequence getText() {
        ClipboardManager cm = (ClipboardManager) AppInitializer.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item is read, and coerceToText turns a non-text item into text. No
        // service, no clip or no items gives an empty string.
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(AppInitializer.getApp());
            if (text != null) return text;
        }
        return "";
    }
}
