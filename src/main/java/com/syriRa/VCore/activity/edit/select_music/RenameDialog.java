/*
 * Shows a full-screen dialog with a text field and two buttons: Rename hands the typed text to the
 * optional listener and then closes the dialog, while Cancel only closes it. Each call to show
 * inflates a fresh layout and replaces the stored dialog and views.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class RenameDialog {
    private Dialog dialog;
    private EditText contentEdit;
    private TextView cancelView;
    private TextView renameView;

    public void show(Context context, final OnRenameListener listener) {
        dialog = new Dialog(context, R.style.commonDialog2);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_music_rename, null);

        contentEdit = rootView.findViewById(R.id.etContent);

        cancelView = rootView.findViewById(R.id.tvCancel);

        renameView = rootView.findViewById(R.id.tvRename);
        renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Whitespace is trimmed before the text is handed on, so a blank field arrives
                    // as an empty string, and the listener decides what to do with it.
                    listener.onRename(contentEdit.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back presses and outside taps are ignored, so the dialog closes only through one of its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public interface OnRenameListener {
        void onRename(String newName);
    }
}
