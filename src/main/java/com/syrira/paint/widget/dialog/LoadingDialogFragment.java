/*
 * Shows a spinner that back and outside taps cannot close, so whoever shows it must dismiss it.
 */
package com.syrira.paint.widget.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * The wait while the drawing is saved.
 */
public class LoadingDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage("保存中...");
        dialog.setCancelable(false);
        // Needed as well as the dialog's own flag, since the fragment applies its own flag to the
        // dialog.
        setCancelable(false);
        return dialog;
    }
}
