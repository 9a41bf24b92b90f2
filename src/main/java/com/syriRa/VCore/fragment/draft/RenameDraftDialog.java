/*
 * Shows a modal dialog with a text field and two buttons for renaming a draft, and reports the
 * choice through RenameDraftListener.
 */
package com.syriRa.VCore.fragment.draft;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class RenameDraftDialog {

    private Dialog dialog;
    private TextView cancelButton;
    private EditText contentInput;
    private TextView renameButton;

    /**
     * Builds a new Dialog on every call and replaces the fields from any earlier call. Either
     * button calls the listener, if there is one, and then dismisses. The rename button passes the
     * input with leading and trailing whitespace trimmed, so an all-space entry arrives as an
     * empty string.
     */
    public void show(Context context, final RenameDraftListener listener) {
        dialog = new Dialog(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_draft_rename, null);

        contentInput = view.findViewById(R.id.etContent);
        cancelButton = view.findViewById(R.id.tvCancel);
        renameButton = view.findViewById(R.id.tvRename);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRename(contentInput.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        // Not cancelable, so back presses and outside taps don't close it; the dialog closes only
        // through its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * onRename gets the trimmed text; onCancel gets nothing.
     */
    public interface RenameDraftListener {
        void onRename(String name);
        void onCancel();
    }
}
