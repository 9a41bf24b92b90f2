package com.valtara.time3d.render;

/** What the native renderer reports about an element (called on the render thread). */
public interface INativeCallJavaListener {
    void onReceiveCenterPosi(int id, float x, float y, float z);

    void onBoundCallBack(int id, float x, float y, float z, float x1, float y1, float z1, float scale, float externOffSet);
}
