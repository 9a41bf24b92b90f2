/*
 * Confirm action of the theme-delete dialog: it holds the popup and the list index fixed when the
 * dialog was built, and ok deletes that entry through deleteThemeAt.
 */
package com.syrira.green_video.panel;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class DeleteConfirmListener implements CommonDialog2.OkListener {
    public final BackgroundSelectPopup owner;
    public final int index;

    public DeleteConfirmListener(BackgroundSelectPopup owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void ok() {
        this.owner.deleteThemeAt(this.index);
    }

    @Override
    public String okText() {
        return OkTextHelper.getOkText(this);
    }
}
