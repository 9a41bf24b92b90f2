/*
 * Builds a non-cancelable help dialog on the first show call and reuses it for later calls on the
 * same instance; only the tvIKnow button closes it.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.syriRa.VCore.R;

public class CombineHelpDialog {
    private final Context context;
    private Dialog dialog;

    public CombineHelpDialog(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dlg_combine_help, null);
            view.findViewById(R.id.tvIKnow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is already assigned by the time this runs, since the click can only
                    // happen after show.
                    dialog.dismiss();
                }
            });
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCancelable(false);
            dialog.setContentView(view);
        }
        dialog.show();
    }
}
