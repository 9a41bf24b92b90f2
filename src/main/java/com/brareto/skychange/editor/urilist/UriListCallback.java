package com.brareto.skychange.editor.urilist;

import android.net.Uri;

import java.util.List;

/** The media picked in the picker. */
public interface UriListCallback {
    void onResult(List<Uri> uris);
}
