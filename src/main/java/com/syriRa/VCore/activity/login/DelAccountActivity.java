/*
 * Lets the signed-in user delete their account. Tapping the sure button opens a confirmation
 * dialog, and confirming there calls the unregister API behind a progress indicator. Whatever the
 * server outcome (completion, network error or a failed result), the progress is dismissed and the
 * session is logged out through LoginSessionHelper. The cancel button on the screen, or the
 * title's back image, just finishes the activity.
 */
package com.syriRa.VCore.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;

public class DelAccountActivity extends BaseActivity {

    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Logout runs in onComplete, onError and onFailed alike, so the user is signed out locally
     * even when the server did not confirm the deletion; onResult adds nothing beyond the base
     * handling.
     */
    private void deleteAccount() {
        showProgress();
        ApiClient.unregister().subscribe(new ResultObserver<Result>() {
            @Override
            public void onComplete() {
                dismissProgress();
                LoginSessionHelper.logout(DelAccountActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgress();
                LoginSessionHelper.logout(DelAccountActivity.this);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgress();
                LoginSessionHelper.logout(DelAccountActivity.this);
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
            }
        });
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog layout has its own tv_sure and tv_cancel ids, looked up on the inflated view;
        // these are separate from the activity's buttons that ButterKnife binds.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_del_account, null);
        builder.setView(view);
        builder.setCancelable(true);
        // Created before the listeners are set so that both click handlers can capture it and
        // dismiss it.
        AlertDialog alertDialog = builder.create();

        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes; its callbacks, not this handler,
                // end the screen through logout.
                deleteAccount();
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void initView() {
        initTitle("注销账号", true).setLeftImage(R.mipmap.ic_back2).
                setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DelAccountActivity.class));
    }


    @OnClick({R.id.tv_sure, R.id.tv_cancel})
    public void onViewClick(View view) {
        // Only the two ids registered in the annotation reach here, and any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                showConfirmDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account);
        // Binds tvSure and tvCancel and routes their clicks to onViewClick.
        ButterKnife.bind(this);
        initView();
    }
}
