/*
 * Shows a cancelable dialog with only a title, a message and a close icon. The icon's dismiss
 * handler is attached in setContent, so tapping it does nothing until setContent is called. Each
 * later call replaces the handler and does not add a second one.
 */
package com.syriRa.VCore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class CommonNoDialog extends Dialog {
    private TextView titleTv;
    private TextView messageTv;
    private ImageView closeIv;

    public CommonNoDialog(Context context) {
        super(context, R.style.commonDialog2);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_no_view);

        titleTv = findViewById(R.id.titleTv);
        messageTv = findViewById(R.id.messageTv);
        closeIv = findViewById(R.id.closeIv);
        setCancelable(true);
    }

    public void setContent(String title, String msg) {
        titleTv.setText(title);
        messageTv.setText(msg);
        closeIv.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
}
