/*
 * Receives a canvas object for each frame event.
 */
package com.syriRa.VCore.activity.edit.player;

public interface FrameCallback {
    void onFrame(com.chillingvan.canvasgl.ICanvasGL frameAvailableEvent);
}
