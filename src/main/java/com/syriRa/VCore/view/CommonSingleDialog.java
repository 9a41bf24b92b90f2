package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;

public class CommonSingleDialog extends Dialog {

    public CommonSingleDialog(Context context) {
        super(context);
    }
}
