/*
 * Shows a modal circular progress indicator with a hint line beneath it. The hint is passed
 * through the arguments and read when the dialog is built. Callers then push values in the range 0
 * to 100 through setProgress.
 */
package com.valtara.timeline.refactor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brareto.magic_common.VCore.net.download.CircleProgressView;
import com.syrira.common.view.BaseDialogFragment;
import com.valtara.timeline.R;

public class CircleProgressDialog extends BaseDialogFragment {
    public static final String ARG_STR_HINT = "hint";

    private CircleProgressView progressView;

    public static CircleProgressDialog getInstance(String hint) {
        Bundle args = new Bundle();
        args.putString(ARG_STR_HINT, hint);

        CircleProgressDialog popup = new CircleProgressDialog();
        popup.setArguments(args);
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String hint = getArguments().getString(ARG_STR_HINT);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.timeline_dialog_progress, null);
        progressView = rootView.findViewById(R.id.progress);
        progressView.setMaxProgress(100);
        TextView tvHint = rootView.findViewById(R.id.hint);
        tvHint.setText(hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(rootView);
        builder.setCancelable(false);
        // Both the builder and the fragment are set non-cancelable, so back presses and outside
        // taps do not close it and only code can dismiss it.
        setCancelable(false);
        return builder.create();
    }

    public void setProgress(int progress) {
        // Values sent before onCreateDialog has built the view are dropped.
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }
}
