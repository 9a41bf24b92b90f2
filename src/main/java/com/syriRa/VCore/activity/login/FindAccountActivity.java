/*
 * Finds a user's account from an order number. It checks the order number and the captcha, calls
 * getInfoByOrder, and on success opens BindedAccountActivity with the returned info and closes
 * this screen. A progress indicator covers the request from subscription until it ends. A
 * title-bar icon opens a customer-service chat page in WebCustomerActivity.
 */
package com.syriRa.VCore.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.WebCustomerActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.InfoByOrder;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.VerifyCode;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class FindAccountActivity extends BaseActivity {


    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.vc_code)
    VerifyCode vc_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_find_account);
        ButterKnife.bind(this);

        setLeftClickListener(null);
        setTitleText("找回账号");

        // The right-side icon opens the customer-service web chat instead of a local screen.
        setRightIcon(R.drawable.ic_customer_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebCustomerActivity.start(FindAccountActivity.this, "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http:www.app.example&urlTitle=Android");
            }
        }, -1);
    }

    /**
     * Checks run in order (order number, then captcha) and each failure shows one toast and stops.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils2.showShort("请输入您的订单号");
            return;
        }

        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showShort("验证码不能为空");
            return;
        }
        // A mismatch refreshes the captcha, so the user must type the newly shown code.
        if (!vc_code.isEqualsIgnoreCase(code)) {
            ToastUtils2.showShort("请输入正确的验证码");
            vc_code.refresh();
            return;
        }

        // doOnSubscribe shows the progress and doAfterTerminate hides it after success or error,
        // so the indicator never outlives the request.
        ApiClient.getInfoByOrder(account)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissProgress();
                    }
                })
                .subscribe(new ResultObserver<ResultInfo<InfoByOrder>>() {
                    @Override
                    public void onResult(ResultInfo<InfoByOrder> result) {
                        super.onResult(result);

                        // Passes the looked-up info to the next screen and finishes so Back does
                        // not return to the lookup form.
                        BindedAccountActivity.launch(FindAccountActivity.this, result.info);
                        finish();
                    }
                });

    }
}
