/*
 * Dialog OK listener that, on confirm, calls resetText on the SingleVoiceFragment it was built
 * with and takes its button label from OkTextHelper.
 */
package com.syriRa.VCore.fragment;

import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;

public final class SingleVoiceConfirmListener implements CommonDialog2.OkListener {
    public final SingleVoiceFragment fragment;

    public SingleVoiceConfirmListener(SingleVoiceFragment f) {
        fragment = f;
    }

    @Override
    public final void ok() {
        this.fragment.resetText();
    }

    @Override
    public String okText() {
        return OkTextHelper.getOkText(this);
    }
}
