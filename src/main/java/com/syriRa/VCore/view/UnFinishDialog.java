package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * Tells that the last draft was left unfinished; its button closes the dialog and is handed on to
 * the listener.
 */
public class UnFinishDialog extends Dialog {

    public UnFinishDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_unfinish);
        TextView ok = findViewById(R.id.tv_unfinish_ok);
        ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
