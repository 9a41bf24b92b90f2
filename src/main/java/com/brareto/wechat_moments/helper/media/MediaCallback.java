/*
 * Receives picks from MediaPicker.handleResult, only ever with a non-empty list.
 */
package com.brareto.wechat_moments.helper.media;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

public interface MediaCallback {
    void onPicked(@NonNull List<Uri> uris);
}
