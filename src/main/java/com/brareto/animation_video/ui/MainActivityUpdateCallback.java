package com.brareto.animation_video.ui;

import com.brareto.ui.dialog.CommonDialog2;

/**
 * Dialog OK handler that deletes the current scene of the given activity.
 */
public final class MainActivityUpdateCallback implements CommonDialog2.OkListener {
    public final MainActivity activity;

    public MainActivityUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok() {
        activity.deleteCurrentScene();
    }

}
