package com.syriRa.VCore.activity.member;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.syriRa.VCore.R;

/**
 * Waiting indicator shown while a membership payment is in progress.
 */
public class MemberLoadingDialog extends Dialog {

    public MemberLoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
