/*
 * OK handler for a dialog, bound to a shoot-video activity. OkTextHelper supplies the button text,
 * and pressing OK asks the activity to close.
 */
package com.syrira.green_video;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class ShootVideoConfirmListener implements CommonDialog2.OkListener {
    public final ShootVideoActivity activity;

    public ShootVideoConfirmListener(ShootVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String okText() {
        return OkTextHelper.getOkText(this);
    }

    @Override
    public final void ok() {
        activity.onCloseRequested();
    }
}
