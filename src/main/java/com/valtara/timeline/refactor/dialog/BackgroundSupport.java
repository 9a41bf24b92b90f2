/*
 * Contract for setting a background as a color, a blur radius, a local image or a remote image,
 * numbered 1 to 4 by the type constants. Each setter takes a recordHistory flag, and
 * getBackgroundInfo returns the current state as a BackgroundDraft.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.draft.BackgroundDraft;

import java.io.File;

public interface BackgroundSupport {
    int TYPE_COLOR = 1;
    int TYPE_BLUR = 2;
    int TYPE_LOCAL_IMAGE = 3;
    int TYPE_REMOTE_IMAGE = 4;

    void setBackgroundColor(boolean recordHistory, int color);

    void setBackgroundBlur(boolean recordHistory, int radius);

    void setBackgroundLocalImage(boolean recordHistory, File file);

    void setBackgroundRemoteImage(boolean recordHistory, String urlKey, File file);

    BackgroundDraft getBackgroundInfo();
}
