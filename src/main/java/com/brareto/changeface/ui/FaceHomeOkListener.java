/*
 * An OK callback for CommonDialog2 that passes the confirm press to the FaceHomeActivity it was
 * built with by calling onExit. Its button label comes from OkTextHelper.
 */
package com.brareto.changeface.ui;

import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.ui.dialog.OkTextHelper;

public final class FaceHomeOkListener implements CommonDialog2.OkListener {
    public final FaceHomeActivity activity;

    public FaceHomeOkListener(FaceHomeActivity faceHomeActivity) {
        this.activity = faceHomeActivity;
    }

    @Override // com.brareto.ui.dialog.CommonDialog2.OkListener
    public final void ok() {
        this.activity.onExit();
    }

    @Override // com.brareto.ui.dialog.CommonDialog2.OkListener
    public String okText() {
        return OkTextHelper.okText(this);
    }
}
