/*
 * Commands the hotkey dispatcher sends: volume, zoom, pause, moving the camera, switching items,
 * the panel and the tab key.
 */
package com.syrira.green_video.control.camera;

public interface CameraControlActions {
    void volumeDown();

    void zoomIn(int level);

    void toggleCameraSize();

    void togglePause();

    void moveCamera(int corner);

    void switchNext();

    void volumeUp();

    void zoomOut(int level);

    void switchPrevious();

    void togglePanel();

    void onTabKey();
}
