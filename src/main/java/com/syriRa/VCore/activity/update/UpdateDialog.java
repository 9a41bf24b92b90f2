/*
 * Presents a new-version notice with a description, a close icon and an update button. The close
 * icon dismisses the dialog only when the update is not forced. The update button hands control to
 * the listener, which decides what updating means. Blocking back-press and outside taps is left to
 * the caller.
 */
package com.syriRa.VCore.activity.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.syriRa.VCore.R;

public class UpdateDialog extends AppCompatDialog {
    private final String description;
    private final boolean forceUpdate;
    private final DialogListener listener;

    public UpdateDialog(Context context, String description, boolean forceUpdate, DialogListener listener) {
        super(context, R.style.dialog);
        this.description = description;
        this.forceUpdate = forceUpdate;
        this.listener = listener;

    }

    private void onCloseClick(View view) {
        if (!forceUpdate)
            dismiss();
    }

    /**
     * The listener is called without a null check, so callers must supply one, and the dialog
     * stays open after confirming.
     */
    private void onUpdateClick(View view) {
        listener.onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_new_version);
        AppCompatTextView tvDescription = this.findViewById(R.id.tv_update_desc);
        tvDescription.setText(description);

        this.findViewById(R.id.iv_close_click).setOnClickListener(v -> onCloseClick(v));

        this.findViewById(R.id.but_update_immediately_click).setOnClickListener(v ->UpdateDialog.this.onUpdateClick(v));
    }

    public interface DialogListener {

        void onConfirm();

    }
}
