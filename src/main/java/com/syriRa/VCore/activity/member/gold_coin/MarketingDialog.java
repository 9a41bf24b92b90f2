/*
 * A promotional dialog. Each time it is created it stores 1 in shared preferences under
 * "ONLY_OPEN_MEMBERSHIP". Tapping the banner routes to the /app/userVip page with the black-VIP
 * pay type. The close button dismisses the dialog and then notifies the optional listener.
 */
package com.syriRa.VCore.activity.member.gold_coin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.SpUtils;
import com.brareto.route.bean.PayType;

public class MarketingDialog extends AppCompatDialog {
    private final DismissListener listener;

    public MarketingDialog(Context context, DismissListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_marketing);
        // This is written on every creation, before any tap, so the flag is set even if the user
        // only closes the dialog.
        SpUtils.getInstance().put("ONLY_OPEN_MEMBERSHIP", 1);
        findViewById(R.id.iv_marketing_click).setOnClickListener(view ->
                ARouter.getInstance()
                        .build("/app/userVip")
                        .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP)
                        .navigation());

        // Only this close path calls the listener. Tapping the banner neither dismisses the dialog
        // nor notifies the listener.
        findViewById(R.id.iv_close_click).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
        // The listener is optional, so a null value simply skips the callback.
        if (listener != null) {
            listener.onDismissed();
        }
    }


    public interface DismissListener {
        void onDismissed();
    }
}
