/*
 * Shows a download progress dialog whose percentage label moves along the filled edge of the bar.
 * The constructor inflates the custom view, can lock the dialog against dismissal, shows it and
 * caches the label's layout params. setProgress then moves the label and updates the bar, and
 * dismiss closes the dialog.
 */
package com.syriRa.VCore.activity.update;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

public class DownloadProgressDialog {

    MaterialDialog dialog;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final FrameLayout.LayoutParams textLayoutParams;
    private final int textOffset;

    public DownloadProgressDialog(Context context, boolean forceUpdate) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(dialogView, false);
        dialog = builder.build();
        if (forceUpdate) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        progressText = dialogView.findViewById(R.id.tv_progress);
        progressBar = dialogView.findViewById(R.id.progressBar);

        dialog.show();

        textLayoutParams = (FrameLayout.LayoutParams) progressText.getLayoutParams();
        textOffset = DensityUtils.dp2px(22);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setProgress(int maxProgress, int currentProgress) {
        // Converts progress into pixels of filled width. For example, a 600px bar at 50 of 100
        // gives 300. With an 80px label and offsets of 66px (22dp) and 36px (12dp) at density 3,
        // 300 exceeds 146, so the left margin becomes 300-80-36 = 184 and the label sits just
        // behind the fill edge.
        int progress = progressBar.getWidth() * currentProgress / maxProgress;
        // Until the fill passes the offset plus the label width, the margin is left untouched, so
        // the label stays at its starting position.
        if (progress > (textOffset + progressText.getWidth())) {
            int padding = progress - progressText.getWidth() - DensityUtils.dp2px(12);
            textLayoutParams.setMargins(padding, 0, 0, 0);
        }
        progressBar.setMax(maxProgress);
        progressText.setText(currentProgress + "%");
        if (Build.VERSION.SDK_INT >= 24) {
            progressBar.setProgress(currentProgress, true);
        } else {
            progressBar.setProgress(currentProgress);
        }
    }
}
