// Stand-in for JCameraView's JCameraListener (com.cjt2325.cameralibrary, not served): hands over a
// photo taken, or a video recorded (its file and its first frame).
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
