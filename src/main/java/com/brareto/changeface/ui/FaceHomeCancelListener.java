/*
 * A stateless cancel callback for CommonDialog2 whose cancel does nothing, so pressing it only
 * closes the dialog. Its button label comes from CancelTextHelper, and one shared INSTANCE serves
 * every dialog.
 */
package com.brareto.changeface.ui;

import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.ui.dialog.CancelTextHelper;

public final class FaceHomeCancelListener implements CommonDialog2.CancelListener {
    public static final FaceHomeCancelListener INSTANCE = new FaceHomeCancelListener();

    private FaceHomeCancelListener() {
    }

    @Override // com.brareto.ui.dialog.CommonDialog2.CancelListener
    public final void cancel() {
        // Keeps editing: the dialog closes itself and nothing else changes.
    }

    @Override // com.brareto.ui.dialog.CommonDialog2.CancelListener
    public String cancelText() {
        return CancelTextHelper.cancelText(this);
    }
}
