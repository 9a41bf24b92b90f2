/*
 * Shows the pay-success layout as a dialog. When remainDay is given, the content text is replaced
 * by the formatted pay_success_vip_days string with that value; otherwise the layout's own text
 * stays. The OK button closes the dialog and then calls the confirm listener if one is set.
 * setCallback both hooks the dismiss and shows the dialog, so calling it is what puts the dialog
 * on screen.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * Confirms a payment: with a level and remaining days for a membership, without them for coins.
 */
public class PaySuccessDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface PaySuccessCallback {
        void onDismissed();
    }

    private OnConfirmListener onConfirmListener;

    public PaySuccessDialog(Context context) {
        this(context, 0, null);
    }

    /**
     * Only remainDay changes the text. Null leaves the layout's text, and any other value, even an
     * empty one, is passed into the string resource.
     */
    public PaySuccessDialog(Context context, int userLevel, String remainDay) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_pay_success);
        TextView content = findViewById(R.id.tv_pay_success_content);
        if (remainDay != null) {
            content.setText(context.getString(R.string.pay_success_vip_days, remainDay));
        }
        // The listener is read at tap time, so setOnConfirmListener can be called any time before
        // the tap.
        findViewById(R.id.tv_pay_success_ok).setOnClickListener(v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    /**
     * Shows the dialog and calls back once it is closed.
     */
    public void setCallback(PaySuccessCallback callback) {
        // Replaces any earlier dismiss listener. The callback must not be null, because the lambda
        // calls it on every dismiss, including taps on OK.
        setOnDismissListener(d -> callback.onDismissed());
        show();
    }
}
