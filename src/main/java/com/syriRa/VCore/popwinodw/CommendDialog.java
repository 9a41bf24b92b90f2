/*
 * Shows a two-button dialog with the commend_activity_title text; cancel dismisses it, and confirm
 * opens the market through WebJsBridge only while AppPreferences2 still reports the first time.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.web.WebJsBridge;
import com.syriRa.VCore.session.AppPreferences2;

public class CommendDialog {

    public void show(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.commend_activity_title);
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.color_black_6);
        builder.contentColorRes(R.color.colorBlack3);
        builder
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The flag is marked before the market opens, so every later confirm, in
                        // this dialog or a new one, skips the jump.
                        if (AppPreferences2.getInstance().isCommentFirst()) {
                            AppPreferences2.getInstance().markCommentFirstShown();
                            WebJsBridge.goToMarket(context, true);
                        }
                    }
                });

        builder.show();
    }
}
