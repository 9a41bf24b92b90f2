/*
 * OK listener that keeps a reference to the owning dialog and takes its button label from
 * OkTextHelper.
 */
package com.brareto.animation_video.dialog;

import com.brareto.ui.dialog.CommonDialog2;
import com.brareto.ui.dialog.OkTextHelper;

/**
 * OK action for a CommonDialog2. Confirming hands the owning FilterAdjustDialog to
 * FilterAdjustDialog.resetAdjustments.
 */
public final class ConfirmListener implements CommonDialog2.OkListener {
    /**
     * The only state ok() needs; it is fixed at construction.
     */
    public final FilterAdjustDialog owner;

    public ConfirmListener(FilterAdjustDialog filterAdjustDialog) {
        this.owner = filterAdjustDialog;
    }

    @Override
    public final void ok() {
        FilterAdjustDialog.resetAdjustments(this.owner);
    }

    @Override 
    public String okText() {
        // The label is produced by OkTextHelper from this listener, not by the owning dialog.
        return OkTextHelper.okText(this);
    }
}
