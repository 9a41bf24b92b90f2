/*
 * Collects a three-field feedback form and submits it as one formatted text block. The title bar's
 * submit action runs submitFeedback, which checks the fields in order and adds the device model,
 * OS release, SDK level and app version. It posts the text with ApiClient.submitFeedback, and only
 * a successful result shows a toast and closes the screen.
 */
package com.syriRa.VCore.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity {


    private EditText sourceInput;
    private EditText suggestInput;
    private EditText phoneInput;


    private void submitFeedback() {
        final String desc = suggestInput.getText().toString();
        String source = sourceInput.getText().toString();
        String phone = phoneInput.getText().toString();

        // Checks stop at the first empty field in the order source, suggestion, phone, each with
        // its own toast; only emptiness is tested, so whitespace-only input passes.
        if (TextUtils.isEmpty(source)) {
            ToastUtils2.showShort("请输入您的App得知渠道");
            return;
        } else if (TextUtils.isEmpty(desc)) {
            ToastUtils2.showShort("请输入您的建议");
            return;
        }else if(TextUtils.isEmpty(phone)){
            ToastUtils2.showShort("请输入您的手机号");
            return;
        }
        // The analytics event is logged before the request, so it counts attempts whatever the
        // result.
        MobclickAgent.onEvent(getApplicationContext(), "clickUserFeedBack");
        // The text puts phone and device details first, then source and the suggestion; only
        // onResult is overridden here, so the screen closes only after success.
        ApiClient.submitFeedback("", "反馈", "aos" +"  " +"手机号："+phone+ "\n "+"设备型号:" + Build.MODEL + " " + "Android系统版本:" + Build.VERSION.RELEASE + " " + "Android SDK版本:" +Build.VERSION.SDK_INT
                +" "+"Sampleapp版本："+ AppUtils.getAppVersionName(BaseApplication.getInstance())+" "+"\n"+" 用户来源："
                + source + " \n"
                + " 反馈意见："
                + desc
               ).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                ToastUtils2.showShort("反馈成功");
                finish();
            }

        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        suggestInput = findViewById(R.id.et_suggest);
        sourceInput = findViewById(R.id.et_source);
        phoneInput = findViewById(R.id.et_phone);

        setLeftClickListener(null);
        setTitleText("意见反馈");
        setRightText2("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        },R.color.colorAccent);
    }
}
