package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

/**
 * Dialog OK listener that passes the controller captured at construction to unlockController. The button
 * text comes from OkTextHelper.
 */
public final class ScribeOkListener implements CommonDialog2.OkListener {
    public final EditVideoScribeActivity activity;
    public final TextBaseController controller;

    public ScribeOkListener(EditVideoScribeActivity editVideoScribeActivity, TextBaseController textBaseController) {
        this.activity = editVideoScribeActivity;
        this.controller = textBaseController;
    }

    @Override
    public final void ok() {
        this.activity.unlockController(this.controller);
    }

    @Override
    public String okText() {
        return OkTextHelper.getOkText(this);
    }
}
