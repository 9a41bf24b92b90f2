/*
 * Adds setConfirmButton, which forwards to setOkButton and returns this builder for chaining;
 * everything else comes from CommonDialog2.Builder unchanged.
 */
package com.syrira.common.view.dialog;

import android.content.Context;

import com.syrira.common.view.CommonDialog2;

/** Builds the common dialog, with confirm-button naming. */
public class CommonDialogBuilder extends CommonDialog2.Builder {
    public CommonDialogBuilder(Context context) {
        super(context);
    }

    public CommonDialogBuilder setConfirmButton(String text, CommonDialog2.OkListener listener) {
        setOkButton(text, listener);
        return this;
    }
}
