/*
 * Shows a modal dialog with a close icon and an identify text; tapping either one dismisses the
 * dialog and calls onClose or onIdentify on the listener. The dialog is built and shown from the
 * constructor, so setListener has to be called straight after construction and before the user
 * taps, because the handlers call the listener directly.
 */
package com.syriRa.VCore.activity.hand_write;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;

class IdentifyDialog {

    private final Activity activity;

    private Dialog dialog;

    private View contentView;
    private ImageView ivClose;
    private TextView tvIdentifyText;

    private IdentifyListener listener;

    public IdentifyDialog(Activity activity) {
        this.activity = activity;
        createDialog();
    }

    private void createDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, since the Dialog supplies its own window root.
        contentView = layoutInflater.inflate(R.layout.layout_hand_write_txt_identify, null);
        bindViews();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClose();
            }
        });
        tvIdentifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onIdentify();
            }
        });
        // Created after the click listeners are attached; those listeners read the dialog field
        // only when tapped, by which time it has been set.
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        // Runs on any cancel, including a call to cancel(); setCancelable(false) below stops back
        // presses and outside taps from cancelling.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                listener.onClose();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void bindViews() {
        ivClose = contentView.findViewById(R.id.iv_close);
        tvIdentifyText = contentView.findViewById(R.id.tv_identify_text);
    }

    public void setListener(IdentifyListener listener) {
        this.listener = listener;
    }

    public interface IdentifyListener {
        void onClose();

        void onIdentify();
    }
}
