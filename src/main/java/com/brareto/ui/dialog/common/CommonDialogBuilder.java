package com.brareto.ui.dialog.common;

import android.content.Context;

import com.brareto.ui.dialog.CommonDialog2;

/** Builds the common dialog; the ok button may also be given as a plain action. */
public class CommonDialogBuilder extends CommonDialog2.Builder {
    public CommonDialogBuilder(Context context) {
        super(context);
    }

    public CommonDialogBuilder setOkButton(String text, Runnable action) {
        setOkButton(text, new CommonDialog2.OkListener() {
            @Override
            public void ok() {
                action.run();
            }

            @Override
            public String okText() {
                return text;
            }
        });
        return this;
    }
}
