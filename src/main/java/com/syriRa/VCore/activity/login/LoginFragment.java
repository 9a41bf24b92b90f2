/*
 * Collects an email and password on a login form, checks them locally, then sends them with device
 * identifiers to the login API. On success it stores the session and closes the host activity with
 * RESULT_OK. onViewCreated prefills the fields from the saved session and reads channel,
 * deviceCode and clientKey, which submitLogin later sends, so the view must exist before a login
 * click. Views are bound in onCreateView and released in onDestroyView. A failure with code
 * USER_DEVICE_LIMIT opens a dialog that offers to unbind a device or to copy the user id.
 */
package com.syriRa.VCore.activity.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.RegexUtil;
import com.syrira.common.utils.util.SpUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends BaseCompatFragment implements View.OnClickListener {
        /**
         * deviceId is set in submitLogin and the other three in onViewCreated; all four go with
         * every login request, and channel holds the value from DeviceUtils.getAndroidId.
         */
        private String deviceId, deviceCode, clientKey, channel;

        /**
         * Bound fields are set when onCreateView binds the view and reset to null on unbind, so
         * they are usable only between onCreateView and onDestroyView.
         */
        @BindView(R.id.et_mail)
        EditText etMail;
        @BindView(R.id.et_pwd)
        EditText etPwd;
        @BindView(R.id.tv_forget_password)
        TextView tvForgetPassword;
        @BindView(R.id.cb_already_reading)
        CheckBox cbAlreadyReading;
        @BindView(R.id.ll_reading_suggestion)
        LinearLayout llReadingSuggestion;

        @BindView(R.id.btn_login)
        Button btnLogin;
        @Override
        public int getLayoutId() {
                return R.layout.frag_login;
        }

        private void submitLogin() {
                String email = etMail.getText().toString();
                final String password = etPwd.getText().toString();
                if (TextUtils.isEmpty(email)) {
                        ToastUtils2.showShort("邮箱不能为空，请输入邮箱");
                        return;
                }
                if (!RegexUtil.isEmail(email)) {
                        ToastUtils2.showShort("邮箱不正确，请重新输入");
                        return;
                }
                if (TextUtils.isEmpty(password)) {
                        ToastUtils2.showShort("密码不能为空，请输入密码");
                        return;
                }
                if (password.length() < 6) {
                        ToastUtils2.showShort("请输入至少六位数的密码");
                        return;
                }
                if (!cbAlreadyReading.isChecked()){
                        ToastUtils2.showShort("请先阅读并同意用户协议");
                        return;
                }
                // deviceId is read again on every submit, while the other identifiers are taken
                // once when the view is created.
                deviceId = DeviceUtils.getUniqueId(getContext());
                // Joins the tag "A", the device model and the Android release with "$$"
                // separators, e.g. A$$Pixel 5$$13.
                String model = "A$$" + Build.MODEL + "$$" + Build.VERSION.RELEASE;
                // The progress dialog shown here is dismissed in the observer's onComplete.
                showProgressDialog();
                ApiClient.loginUser(email, password, deviceId, model, deviceCode, clientKey,channel)//LoginInfoResult
                    .subscribe(new ResultObserver<LoginInfoResult>() {
                    @Override
                    public void onResult(LoginInfoResult result) {
                            // On success, tags crash reports with the user id, records "0" as the
                            // last login method, and saves the password and user info into the
                            // session.
                            CrashReport.setUserId(result.getId());
                            SpUtils.getInstance().put("login_last_method", "0");//0 账号密码登录
                            UserSession.saveLoginPwd(password);
                            UserSession.setUserInfo(result.getInfo());
                            // Must follow setUserInfo, because the directory id is read back from
                            // UserSession.
                            DirectoryManager.getInstance().createAppDirectories(UserSession.getUserInfo().getId());
                            MobclickAgent.onProfileSignIn(result.getInfo().getId());
                            // The registration analytics event fires only for accounts the server
                            // marks as new.
                            if (result.getInfo().getIsNew()) {
                                    MobclickAgent.onEvent(getContext(), "New_Registered_Users");
                            }
                            // Posts NotifyEvent code 153 on the default EventBus for any
                            // subscriber that reacts to sign-in.
                            EventBus.getDefault().post(new NotifyEvent(153));
                            // The VIP query runs asynchronously and only feeds analytics: members
                            // get an event with their level name and remaining days, others a
                            // non-VIP event. The activity finishes below without waiting for it.
                            UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                                    @Override
                                    public void onResult(UservipInfoResult result) {
                                            super.onResult(result);
                                            if (VipPermissions.isVipMember(result)) {
                                                    String authorityDesc = result.getInfo().authorityDesc.remainDay;
                                                    MobclickAgent.onEvent(getContext(), "VIP_Login", VipPermissions.getUserLevelName(result.getInfo().userLevel, authorityDesc));
                                            } else {
                                                    MobclickAgent.onEvent(getContext(), "Not_VIP_Login");
                                            }
                                    }
                            });
                            // Hands RESULT_OK back to whatever started the host activity.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                    }

                    @Override
                    public void onComplete() {
                            dismissProgressDialog();
                    }
                    @Override
                    public void onFailed(Result result) {
                            // The base failure handling runs first; the dialog below is added only
                            // for the device-limit code.
                            super.onFailed(result);
                            LoginInfoResult info = (LoginInfoResult) result;
                            if ("USER_DEVICE_LIMIT".equals(info.code)) {//已达登录设备上限
                                String id = info.getId();
                                // Shows the server message followed by the user id, with three
                                // buttons: request unbinding, which opens DeviceUnbindActivity
                                // with the id; copy the id to the clipboard; or cancel through the
                                // neutral button.
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                                builder.content(info.message + "，您的id为" + id);
                                builder.positiveText("申请解绑").neutralText("取消").positiveColorRes(R.color.colorAccent)
                                        .negativeText("复制id");

                                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        DeviceUnbindActivity.start(getActivity(), id);
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText("userId", id));
                                        ToastUtils2.showShort("复制成功了");
                                    }
                                }).show();
                            }
                    }
                });
        }

        /**
         * Opens FindAccountActivity when the session has no account pay info, otherwise
         * BindedAccountActivity.
         */
        @OnClick(R.id.tv_unlogin)
        public void clickUnLogin(){
                //跳转到绑定信息页面
                if (UserSession.getAccountPayInfo()==null){
                        startActivity(new Intent(getContext(), FindAccountActivity.class));
                }else{
                        startActivity(new Intent(getContext(), BindedAccountActivity.class));
                }
        }
        /**
         * Handles only the forgot-password link, which onViewCreated registers directly instead of
         * through a binding annotation.
         */
        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.tv_forget_password:
                                ForgetPasswordActivity.start(activity);
                                break;
                }
        }
        /**
         * Holds the binding made in onCreateView so onDestroyView can release it; each bind needs
         * exactly one unbind, since a second unbind throws.
         */
        Unbinder unbinder9;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The base class inflates the layout from getLayoutId; binding has to come after
                // it so the annotated fields point into this view.
                View rootView = super.onCreateView(inflater, container, savedInstanceState);
                unbinder9 = ButterKnife.bind(this,rootView);
                return rootView;
        }

        @Override
        public void onDestroyView() {
                super.onDestroyView();
                unbinder9.unbind();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Prefills the form with the saved account and with the password that saveLoginPwd
                // stored on an earlier successful login.
                etMail.setText(UserSession.getAccount());
                etPwd.setText(UserSession.getLoginPwd());
                tvForgetPassword.setOnClickListener(this);

                // Captured once per view creation and reused by every later submitLogin.
                channel = DeviceUtils.getAndroidId(getContext());
                deviceCode = DeviceUtils.getImei(getContext());
                clientKey = UserSession.getOaid();
        }
        /**
         * Tapping the agreement row toggles its checkbox, so the whole row acts as the box's
         * label.
         */
        @OnClick({R.id.tv_privacy,R.id.tv_protocol,R.id.ll_reading_suggestion,R.id.btn_login})
        public void onViewClicked(View view) {
                switch (view.getId()) {
                        case R.id.btn_login:
                                // Hides the soft keyboard before validating and submitting.
                                KeyboardUtils.hideSoftInput(btnLogin);
                                submitLogin();
                                break;
                        case R.id.tv_privacy://隐私政策
                                // Passes 3 here and 1 for the agreement below; these are the only
                                // two page types this fragment requests.
                                AboutProtocolActivity.start(getActivity(),3);
                                break;
                        case R.id.tv_protocol://用户协议
                                AboutProtocolActivity.start(getActivity(),1);
                                break;
                        case R.id.ll_reading_suggestion:
                                cbAlreadyReading.setChecked(!cbAlreadyReading.isChecked());
                                break;
                }
        }
}
