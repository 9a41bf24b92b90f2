/*
 * Shows the help screen: a title bar with a close button and a customer-service action, above a
 * list of help entries built from a string array with a header view on top. Tapping customer
 * service opens a dialog that shows the phone number from resources and can hand that number to
 * the dialer.
 */
package com.syriRa.VCore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.adapter.HelpItemAdapter;
import com.syriRa.VCore.base.BaseActivity;

public class HelpActivity extends BaseActivity {


    /**
     * initialization help view
     */
    private void initHelpView() {
        // initTitle returns a builder-style title object, so the left icon, close action, right
        // text and its action are set in one chain.
        initTitle("操作帮助", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightText("客服")
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same R.string.customer_phone value is shown in the dialog and used
                        // for the dial Intent, so changing that string updates both.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(HelpActivity.this);

                        builder.title("客服电话");
                        builder.content(R.string.customer_phone);
                        builder.positiveText("呼叫");
                        builder.positiveColorRes(R.color.colorAccent);
                        builder.negativeText("取消");
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // places no call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_phone)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                });

        // Each entry of R.array.helps becomes one list item through HelpItemAdapter.
        HelpItemAdapter adapter = new HelpItemAdapter(this, getResources().getStringArray(R.array.helps));
        ListView helpListView = (ListView) findViewById(R.id.listView);

        View headView = View.inflate(this, R.layout.layout_help_head, null);
        // The header is added before setAdapter, which older ListView versions require. It takes
        // position 0, so list item positions are shifted by one.
        helpListView.addHeaderView(headView);

        helpListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHelpView, because initHelpView finds the ListView by
        // id in it.
        setContentView(R.layout.activity_help);
        initHelpView();
    }

}
