/*
 * Shows a one-off confirmation dialog as soon as the object is built. The constructor inflates the
 * layout, wraps it in a styled Dialog and shows it. Both the close view and a cancel dismiss the
 * dialog and report through OnCloseListener.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syriRa.VCore.R;

public class UnbindSuccessDialog {

    private final Activity activity;
    private View contentView;
    private TextView closeView;
    private Dialog dialog;
    private UnbindSuccessDialog.OnCloseListener listener;

    /**
     * The dialog is already visible when this returns, so setListener has to be called right after
     * construction. Both close paths call listener.onClose() without a null check.
     */
    public UnbindSuccessDialog(Activity activity) {
        this.activity = activity;
        showDialog();
    }

    private void showDialog() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_unbind_device_apply_success, null);
        initCloseView();
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        // A cancel, such as a back press, ends the same way as a tap on the close view, so the
        // listener gets one onClose per close.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                listener.onClose();
            }
        });
        dialog.show();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClose();
            }
        });
    }

    private void initCloseView() {
        closeView = contentView.findViewById(R.id.close);
    }


    public void setListener(UnbindSuccessDialog.OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
