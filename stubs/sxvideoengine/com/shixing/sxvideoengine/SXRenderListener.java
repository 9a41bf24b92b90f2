package com.shixing.sxvideoengine;

/** Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: told how a render goes. */
public interface SXRenderListener {
    void onStart();

    void onUpdate(int percent);

    void onFinish(boolean success, String message);

    void onCancel();
}
