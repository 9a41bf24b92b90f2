package com.syriRa.VCore.popwinodw;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.web.WebJsBridge;
import com.syriRa.VCore.session.AppPreferences2;

/**
 * Confirmation dialog that can send the user to the app market to leave a comment.
 */
public class CommendDialog {

    public void show(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.j(R.string.commend_activity_title);
        builder.I("确定");
        builder.y("取消");
        builder.w(R.color.color_black_6);
        builder.n(R.color.colorBlack3);
        builder
                .B(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .D(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The market opens only while isCommentFirst holds, and the flag is marked
                        // before the app is left.
                        if (AppPreferences2.getInstance().isCommentFirst()) {
                            AppPreferences2.getInstance().markCommentFirstShown();
                            WebJsBridge.goToMarket(context, true);
                        }
                    }
                });

        builder.K();
    }
}
