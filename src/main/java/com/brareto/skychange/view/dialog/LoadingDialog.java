/*
 * Wraps a MaterialDialog that shows a loading animation and a message, keeping one dialog per
 * activity. showWithMessage builds it on first use or when called with a different activity,
 * updates the text and shows it if hidden. dismissDialog and isDialogShowing act on whichever
 * dialog was built last.
 */
package com.brareto.skychange.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brareto.skychange.R;
import com.brareto.skychange.util.ImageLoader;

public class LoadingDialog {

    private MaterialDialog dialog;
    private TextView messageText;
    private Activity ownerActivity;

    public void dismissDialog() {
        // Nothing to dismiss when no dialog has been built yet (the screen was closing).
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * False until a dialog has been built.
     */
    public boolean isDialogShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public MaterialDialog show(Activity activity) {
        // Passing the empty string makes the default message appear.
        return showWithMessage(activity, "");
    }

    public MaterialDialog showWithMessage(Activity activity, String message) {
        // For a closing activity nothing is built or shown; the caller gets whatever dialog
        // exists, which may be null or belong to an earlier activity.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return this.dialog;
        }

        // Built for the activity passed in; later calls reuse it while they pass the same
        // activity, and a different activity gets a new dialog.
        if (this.dialog == null || this.ownerActivity != activity) {
            this.ownerActivity = activity;
            // The view is inflated with the application context, while the builder uses the
            // activity itself.
            @SuppressLint("InflateParams")
            View view = LinearLayout.inflate(activity.getApplicationContext(),
                    R.layout.sky_layout_progress, null);
            this.messageText = (TextView) view.findViewById(R.id.tv_content);
            ImageView gifView = view.findViewById(R.id.iv_gif);

            ImageLoader.loadImageRes(activity.getApplicationContext(), R.drawable.sky_loading_gif, gifView);
            messageText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.backgroundColor(Color.parseColor("#03030B"));
            builder.customView(view, false);
            this.dialog = builder.build();
        }

        // Runs for new and reused dialogs alike, so a reused dialog gets the new message; for a
        // new one it rewrites the text set while building.
        if (this.dialog != null) {
            this.dialog.setCancelable(true);
            if (messageText != null) {
                messageText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);
            }
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        }
        return this.dialog;
    }
}
