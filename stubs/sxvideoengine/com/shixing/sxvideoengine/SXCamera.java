package com.shixing.sxvideoengine;

import android.app.Activity;

/** Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: the camera source of a template, with its size, rate, side and what it takes. */
public class SXCamera {
    public enum SXCameraSize { k720x1280 }

    public enum SXCameraFrameRate { k30 }

    public enum SXCameraPosition { kBackCamera }

    public enum SXCameraSourceType { kAudioAndVideo }

    final int width = 720;
    final int height = 1280;
    private SXTemplatePlayer player;

    public SXCamera(Activity activity, SXCameraSize size, SXCameraFrameRate frameRate, SXCameraPosition position,
                    SXCameraSourceType sourceType) {
    }

    /** The player the camera's frames go to (none are taken here). */
    public void setPlayer(SXTemplatePlayer player) {
        this.player = player;
    }
}
