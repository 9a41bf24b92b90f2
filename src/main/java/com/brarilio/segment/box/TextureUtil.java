package com.brarilio.segment.box;

import android.content.Context;
import android.hardware.Camera;

/** The camera the SDK probes and previews with, and the program that draws its external texture. */
final class TextureUtil {
    private static Camera camera;
    private static int cpuLevel;

    private TextureUtil() {
    }

    static synchronized Camera openCamera(int cameraId) {
        releaseCamera();
        camera = Camera.open(cameraId);
        return camera;
    }

    static synchronized void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Stops the preview callbacks of the open camera. */
    static synchronized void reset() {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
    }

    static void setCpuLevel(int level) {
        cpuLevel = level;
    }

    static int getCpuLevel() {
        return cpuLevel;
    }

    /** The program drawing the camera's external texture (the renderer's built-in one for level 0). */
    static int createProgram(Context context, int level) {
        return level == 0 ? com.brarilio.segment.LayerShader.queryCph2(true) : com.brarilio.segment.LayerShader.queryCph1(level);
    }
}
