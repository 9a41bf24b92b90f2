/*
 * OK-button handler for a CommonDialog2 that calls openItem on the stored EditMenuController with
 * the index captured at construction.
 */
package com.brareto.animation_video.ui;

import com.brareto.ui.dialog.CommonDialog2;

public final class RoleDialogOkCallback implements CommonDialog2.OkListener {
    public final EditMenuController owner;
    public final int index;

    public RoleDialogOkCallback(EditMenuController owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void ok() {
        owner.openItem(index);
    }

}
