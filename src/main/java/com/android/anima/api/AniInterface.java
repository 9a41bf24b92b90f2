/*
 * Static helpers: clearFace replaces the stored face rectangles for a uuid with an empty array
 * while holding the FaceUtil class lock, and getVersion returns a fixed string.
 */
package com.android.anima.api;

import android.graphics.Rect;

import com.android.anima.model.FaceUtil;

public class AniInterface {

    private final static String VERSION = "1.0.0";

    public static void clearFace(String uuid) {
        synchronized (FaceUtil.class) {
            FaceUtil.hmFaceRect.put(uuid, new Rect[0]);
        }
    }

    public static String getVersion() {
        return VERSION;
    }
}
