/*
 * Inflates a one-button layout with the app's dialog style and binds its title, content and button
 * views; by default the button only dismisses. Both setContent variants fill the texts and return
 * the dialog, so a call can chain straight into show().
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * A notice with a title, a text and one button.
 */
public class CommonSingleDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvOk;

    public CommonSingleDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_common_single);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_content);
        tvOk = findViewById(R.id.tv_dialog_ok);
        tvOk.setOnClickListener(v -> dismiss());
    }

    public CommonSingleDialog setContent(String title, String content, String okText, View.OnClickListener okListener) {
        tvTitle.setText(title);
        tvContent.setText(content);
        tvOk.setText(okText);
        // Replaces the constructor's click listener. The dialog dismisses first, then the caller's
        // listener runs; a null listener is allowed.
        tvOk.setOnClickListener(v -> {
            dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        });
        return this;
    }

    public CommonSingleDialog setContent(String title, int titleSize, String content, int contentSize, String okText, int okSize) {
        // This variant passes a null listener, so its button only dismisses, and it replaces any
        // listener set earlier.
        setContent(title, content, okText, null);
        // Sizes are in scaled pixels, so they follow the user's font-scale setting.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, okSize);
        return this;
    }
}
