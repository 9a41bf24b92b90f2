/*
 * Operations the presenter needs from its host: volumes, pause, tab handling, switching items and
 * the camera.
 */
package com.syrira.green_video.control.camera;

import com.lansosdk.videoeditor.TLAPICamera;

public interface CameraEditorHost {
    void setMusicVolume(float v);

    void setOriginalVolume(float v);

    void togglePause();

    void handleTabKey();

    void switchItem(boolean next);

    float getOriginalVolume();

    TLAPICamera getCamera();
}
