/*
 * Sends a password-reset request for an email address. It checks the email format and the captcha,
 * then calls findPassword with the email, this device's unique id and a device-info string. It
 * closes on an "OK" code and otherwise shows the server's message. Clicks go through the
 * activity's own onClick, which initView attaches to the confirm and back views.
 */
package com.syriRa.VCore.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.VerifyCode;
import com.syrira.common.utils.util.RegexUtil;
import com.syrira.common.utils.util.ToastUtils2;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_mail)
    EditText et_mail;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.vc_code)
    VerifyCode vc_code;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;

    /**
     * Computed once in onCreate, before any click can trigger submitPasswordReset.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        deviceId = DeviceUtils.getUniqueId(getApplicationContext());

        initView();
    }

    /**
     * Validation runs first; only after it passes is the progress shown and the request sent.
     */
    private void submitPasswordReset() {

        String mail = et_mail.getText().toString();
        if (TextUtils.isEmpty(mail)) {
            ToastUtils2.showShort("请输入邮箱");
            return;
        }
        // Non-empty text that fails RegexUtil.isEmail is rejected with its own message.
        if (!RegexUtil.isEmail(mail)) {
            ToastUtils2.showShort("请输入正确的邮箱格式");
            return;
        }

        String code = et_code.getText().toString();
        // A mismatch refreshes the captcha so the next attempt needs the newly shown code.
        if (!vc_code.isEqualsIgnoreCase(code)) {
            ToastUtils2.showShort("请输入正确的验证码");
            vc_code.refresh();
            return;
        }

        //deviceInfo
        showProgress();
        // Same "A$$model$$release" format used for device info elsewhere, e.g. "A$$M1$$12".
        String deviceInfo = "A$$" + Build.MODEL + "$$" + Build.VERSION.RELEASE;
        ApiClient.findPassword(mail, deviceId, deviceInfo)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }

                    @Override
                    public void onResult(Result result) {
                        //返回 代码
                        if (result.code.equals("OK")) {
                            finish();
                            ToastUtils2.showShort("成功");
                        } else {
                            ToastUtils2.showShort(result.message);
                        }
                    }
                });
    }

    /**
     * Listeners are set by hand here because the binding class attaches none for this screen.
     */
    private void initView() {
        //确定
        btn_confirm.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Needs no extras; the screen gathers everything it sends from its own inputs and the device.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Confirm submits the form; the back icon just closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitPasswordReset();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
