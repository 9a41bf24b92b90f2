/*
 * Holds camera preview settings for an Android context and, in configure, works out the rotation
 * between camera 0's sensor and the current display. configure turns the display rotation into
 * degrees and combines it with the sensor orientation. Front- and back-facing cameras use
 * different formulas. It then stores the preview size and builds a CameraFocusHelper from the size
 * and rotation. The remaining flags and the Camera field keep their initial values here.
 */
package com.brarilio.segment.box;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;

public final class CameraController {

    static {
        new Matrix();
    }

    private Context context;
    private CameraFocusHelper config;
    private boolean previewStarted = false;
    private int previewWidth;
    private int previewHeight;
    private boolean mirrored = false;
    private boolean autoFocus = false;
    private boolean recording = false;
    private Camera camera = null;


    public CameraController(Context _context) {
        mirrored = false;
        context = _context;
    }

    public final void configure(int width, int height) {
        Context context = this.context;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, cameraInfo);
        int displayRotation = ((android.view.WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        int degree = 0;
        switch (displayRotation) {
            case 0:
                degree = 0;
                break;

            case 1:
                degree = 90;
                break;

            case 2:
                degree = 180;
                break;

            case 3:
                degree = 270;
                break;
        }
        int cameraRotation;
        // Example: a front camera with orientation 270 on a display rotated 90 gives (360 - 360 %
        // 360) % 360 = 0. A back camera with orientation 90 at display rotation 0 gives (90 - 0 +
        // 360) % 360 = 90.
        if (cameraInfo.facing == 1) {
            cameraRotation = (360 - (cameraInfo.orientation + degree) % 360) % 360;
        } else {
            cameraRotation = (cameraInfo.orientation - degree + 360) % 360;
        }
        previewWidth = width;
        previewHeight = height;
        config = new CameraFocusHelper(width, height, false, cameraRotation);
    }

}
