/*
 * OK-button handler for a CommonDialog2 that calls openKeyFrameHint on the stored MainActivity.
 */
package com.brareto.animation_video.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class MainActivityOkCallback implements CommonDialog2.OkListener {
    public final MainActivity activity;

    public MainActivityOkCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok() {
        activity.openKeyFrameHint();
    }

}
