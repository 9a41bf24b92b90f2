/*
 * Shows a non-cancelable gold-payment-success dialog as soon as it is constructed and closes it
 * itself two seconds later through a delayed Handler message. The callback is read only when that
 * message arrives, so a setCallback call made right after the constructor is still in time to be
 * notified.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.syriRa.VCore.R;

public class GoldPaySuccessDialog {
    private final Activity activity;
    private Dialog dialog;
    private View contentView;

    private PaySuccessCallback callback;

    /**
     * Closes the dialog when the delayed message arrives. It returns early if the dialog is no
     * longer showing or the host activity is destroyed, and it notifies the callback before dismissing.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dialog == null || !dialog.isShowing() || activity.isDestroyed()) {
                return;
            }

            if (callback != null) {
                callback.onDismissed();
            }

            dialog.dismiss();
        }
    };

    public GoldPaySuccessDialog(Activity activity) {
        this.activity = activity;

        show();
    }

    private void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_gold_pay_success, null);

        dialog = new Dialog(activity, R.style.Dialog_Fullscreen3);
        dialog.setContentView(contentView);
        // Not cancelable, so the back key and outside taps cannot close it; the delayed message is
        // what closes it.
        dialog.setCancelable(false);

        dialog.show();

        // handleMessage never inspects the what-value 1, so any message reaching this handler
        // would close the dialog.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void setCallback(PaySuccessCallback callback) {
        this.callback = callback;
    }

    public interface PaySuccessCallback {
        void onDismissed();
    }

}
