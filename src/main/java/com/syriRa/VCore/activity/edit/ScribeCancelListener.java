package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.CancelTextHelper;

/**
 * Dialog cancel listener that passes the controller captured at construction to lockAndHideController.
 * The button text comes from CancelTextHelper.
 */
public final class ScribeCancelListener implements CommonDialog2.CancelListener {
    public final EditVideoScribeActivity activity;
    public final TextBaseController controller;

    public ScribeCancelListener(EditVideoScribeActivity editVideoScribeActivity, TextBaseController textBaseController) {
        this.activity = editVideoScribeActivity;
        this.controller = textBaseController;
    }

    @Override
    public final void cancel() {
        this.activity.lockAndHideController(this.controller);
    }

    @Override
    public String cancelText() {
        return CancelTextHelper.getCancelText(this);
    }
}
