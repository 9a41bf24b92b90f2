/*
 * Subclasses CommonDialog2 only to add a builder whose setPositiveButton forwards to setOkButton
 * and whose create() returns this type instead of the base dialog.
 */
package com.syrira.common.view;

import android.content.Context;

/** The common dialog, built with positive-button naming. */
public class CommonDialog extends CommonDialog2 {
    public CommonDialog(Builder builder) {
        super(builder);
    }

    public static class Builder extends CommonDialog2.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder setPositiveButton(String text, OkListener listener) {
            setOkButton(text, listener);
            return this;
        }

        @Override
        public CommonDialog create() {
            return new CommonDialog(this);
        }
    }
}
