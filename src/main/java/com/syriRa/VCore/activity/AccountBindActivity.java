/*
 * Shows whether the current user has a dy or ks link and lets them add or remove either one.
 * onCreate takes the user from UserSession, fills both status labels with initView and builds one
 * bind dialog shared by both platforms. A click on a platform row records the platform in
 * kuaishouSelected. It then opens the bind dialog when that platform's stored url is empty, or an
 * unbind confirmation when it is not. Both paths end in submitBinding, which sends the profile
 * with the chosen url and, on success, reloads the user so initView repaints the labels.
 */
package com.syriRa.VCore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqUserInfoBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.push.PushToken;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.BindAccountDialog;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.tools.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class AccountBindActivity extends BaseActivity {

    @BindView(R.id.tv_bind_account_dy_status)
    TextView tvBindAccountDyStatus;
    @BindView(R.id.tv_bind_account_ks_status)
    TextView tvBindAccountKsStatus;
    private Unbinder unbinder;
    /**
     * Created once in onCreate and reused for both platforms; each click resets its tips
     * visibility before it opens, and its title is set before each show.
     */
    private BindAccountDialog bindDialog;
    private final Handler handler = new Handler();

    /**
     * True after a ks row click, false after a dy row click. buildBindRequest and the tips link
     * read it later, so it must be set before the bind dialog or unbind confirmation appears.
     */
    private boolean kuaishouSelected;
    /**
     * Sends the update for the selected platform; an empty desc, as confirmUnbind passes, sends an
     * empty url for that platform. Errors and failed results leave the dialog open with its tips
     * shown. Success hides the tips, posts a NotifyEvent, reloads the user and closes the dialog.
     */
    private void submitBinding(String desc) {
        showProgress();
        ApiClient.updateUser(buildBindRequest(desc).getRequest()).subscribe(new ResultObserver<Result>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                bindDialog.setTipsVisible(true);
                dismissProgress();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                bindDialog.setTipsVisible(true);
                dismissProgress();

            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                bindDialog.setTipsVisible(false);
                ToastUtils2.showShort("修改成功");
                EventBus.getDefault().post(new NotifyEvent(258));
                // Refetches the user instead of patching userInfo locally, so the labels show what
                // the server returns; the progress shown above is dismissed by loadUserInfo's
                // callbacks.
                loadUserInfo(userInfo.getId());
                bindDialog.dismiss();
            }
        });
    }

    /**
     * Resends the current profile values from the cached userInfo alongside the link; body.desc is
     * the profile's own desc, not the parameter. For example, with kuaishouSelected false and desc
     * "", the body carries dy_url "" and leaves ks_url unset.
     */
    private ReqUserInfoBody buildBindRequest(String desc) {
        ReqUserInfoBody body = new ReqUserInfoBody();
        body.city = userInfo.getCity();
        body.cover_image = userInfo.getCover_image();
        body.desc = userInfo.getDesc();
        body.gender = userInfo.getGender();
        body.image = userInfo.getImage();
        body.name = userInfo.getName();
        body.channel = BaseApplication.getChannel();
        // registrationID is set only when a push token exists; otherwise the field keeps its
        // default.
        if (!TextUtils.isEmpty(PushToken.token)) {
            body.registrationID = PushToken.token;
        }
        // the given url goes to the platform currently selected
        if (kuaishouSelected) {
            body.ks_url = desc;
        } else {
            body.dy_url = desc;
        }
        return body;
    }

    /**
     * Any exception from show is printed and swallowed, so a failed show leaves the screen
     * unchanged.
     */
    private void showBindDialog() {
        try {
            bindDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onBind forwards the entered url to submitBinding; onTips opens a guide page in
     * WebViewActivity, picking the page by kuaishouSelected.
     */
    private void initBindDialog() {
        bindDialog = new BindAccountDialog(this, handler);
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.setBindAccountClickListener(new BindAccountDialog.BindAccountClickListener() {
            @Override
            public void onBind(String url) {
                submitBinding(url);
            }

            @Override
            public void onTips() {
                String url;
                if (kuaishouSelected) {
                    url = "https://www.sampleapp.example/guide/kuaishoubangdingliucheng.html";
                } else {
                    url = "https://www.sampleapp.example/guide/douyinbangdiangliucheng.html";
                }
                WebViewActivity.start(AccountBindActivity.this, url, "");
            }
        });
    }

    /**
     * Starts as the session copy set in onCreate and is replaced by the server result after each
     * successful bind; every click handler reads the urls from it.
     */
    private UserInfo userInfo;
    /**
     * Fetches the user by id, stores the result in both UserSession and userInfo, then repaints;
     * progress is dismissed on result, on completion and on failure.
     */
    private void loadUserInfo(String userId) {
        RxSchedulers.applySchedulers(ApiClient.getUserInfo(userId)).subscribe(new ResultObserver2<LoginInfoResult>() {
            @Override
            public void onResult(LoginInfoResult result) {
                dismissProgress();
                UserSession.setUserInfo(result.getInfo());
                userInfo = result.getInfo();
                initView();
            }

            @Override
            public void onComplete() {
                dismissProgress();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgress();
            }
        });
    }

    /**
     * The dy flag only picks the platform name shown in the message. Confirming calls
     * submitBinding with an empty url, which goes to whichever platform the preceding click stored
     * in kuaishouSelected.
     */
    private void confirmUnbind(boolean dy) {
        Dialog dialog = new CommonDialog(this).setMessage("是否确定解绑" + (dy ? "抖音" : "快手") + "账号\n解绑后将不会在个人页面显示")
                .setPositiveClick(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositive(View view) {
                        submitBinding("");
                    }
                });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A non-empty url counts as linked: that label gets the unbind text and the selected state;
     * otherwise it gets the not-bound text and is unselected.
     */
    private void initView() {
        LogUtils.e("AccountBindActivity", "userInfo  " + userInfo);
        tvBindAccountDyStatus.setText(!TextUtils.isEmpty(userInfo.getDy_url()) ? "解绑" : "未绑定");
        tvBindAccountKsStatus.setText(TextUtils.isEmpty(userInfo.getKs_url()) ? "未绑定" : "解绑");
        tvBindAccountDyStatus.setSelected(!TextUtils.isEmpty(userInfo.getDy_url()));
        tvBindAccountKsStatus.setSelected(!TextUtils.isEmpty(userInfo.getKs_url()));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountBindActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        unbinder = ButterKnife.bind(this);
        // userInfo must be set before initView and before any click, because both dereference it.
        userInfo = UserSession.getUserInfo();
        initView();
        // Clicks reaching onViewClicked use bindDialog without a null check, so it has to exist
        // once onCreate returns.
        initBindDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * dy and ks each have two ids, the status label and the row, and each pair shares one branch.
     */
    @OnClick({R.id.tv_bind_account_dy_status, R.id.tv_bind_account_ks_status, R.id.iv_account_close, R.id.tv_bind_account_dy, R.id.tv_bind_account_ks})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_account_close:
                finish();
                break;
            case R.id.tv_bind_account_dy_status:
            case R.id.tv_bind_account_dy:
                // When TimeLogger.checkThrottle2s reports true, the click is dropped before any
                // state changes.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                // Tips are hidden and the platform recorded before branching, so the dialog opens
                // without stale tips and a later submit targets dy_url.
                bindDialog.setTipsVisible(false);
                kuaishouSelected = false;
                // An empty dy url means not linked, so the click logs the analytics event and
                // opens the bind dialog; otherwise it asks to confirm unlinking.
                if (TextUtils.isEmpty(userInfo.getDy_url())) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Account_Binding_TIKTOK", userInfo.getId());
                    bindDialog.setTitle("抖音账号绑定", "如何绑定抖音账号");
                    showBindDialog();
                } else {
                    confirmUnbind(true);
                }
                break;
            case R.id.tv_bind_account_ks_status:
            case R.id.tv_bind_account_ks:
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                // Same flow as the dy branch, with kuaishouSelected true so the submit targets
                // ks_url.
                bindDialog.setTipsVisible(false);
                kuaishouSelected = true;
                if (TextUtils.isEmpty(userInfo.getKs_url())) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Account_Binding_KUAI", userInfo.getId());
                    bindDialog.setTitle("快手账号绑定", "如何绑定快手账号");
                    showBindDialog();
                } else {
                    confirmUnbind(false);
                }
                break;
        }
    }
}
