/*
 * Runs start-up work on the IntentService worker thread. It clears two cache directories on a
 * shared pool and, once at least eight hours have passed since the last recorded auto-login, signs
 * the user in again. A stored third-party login is preferred unless the saved last login method is
 * "0"; otherwise the stored account and password are used, and nothing is sent if either one is
 * empty. Both paths record the attempt time before the request. Each success goes to
 * handleLoginResult, which stores the user info, creates per-user directories, reports analytics,
 * posts NotifyEvent 153 and then fetches VIP info to report a VIP or non-VIP login.
 */
package com.syriRa.VCore.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqThirdLoginBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class InitService extends IntentService {
    public InitService() {
        super("VcoreInitSercie");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Cache clearing is handed to AsyncTask's thread pool, so it runs alongside the login
        // check instead of holding it up.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DirectoryManager dm = DirectoryManager.getInstance();
                FileUtils2.deleteFilesInDir(dm.getFileCacheDir());
                FileUtils2.deleteFilesInDir(dm.getFileCachesDir());
            }
        });
        // A missing key reads as 0, so a launch with no recorded login counts as due.
        long lastLoginTime = SpUtils.getInstance("config").getLong("last_auto_login_time", 0);
        if (isAutoLoginDue(System.currentTimeMillis(), lastLoginTime)) {
            String account = UserSession.getAccount();
            String pwd = UserSession.getLoginPwd();
            ReqThirdLoginBody req = UserSession.getThirdLoginInfo();
            String android_id = DeviceUtils.getAndroidId(this);
            String oaid = UserSession.getOaid();
            String imei = DeviceUtils.getImei(this);
            // The third-party path needs stored login info and a last method other than "0"; a
            // stored method that is absent also passes this check.
            if (req != null && !"0".equals(SpUtils.getInstance().getString("login_last_method"))) {
                // The OU id is filled from the OAID only when it is blank, so a stored value is
                // kept.
                if (TextUtils.isEmpty(req.getOuId())) {
                    req.setOuId(oaid);
                }
                req.setAndroidId(android_id);
                req.setImei(imei);
                // The time is saved before the request, so a failed login still waits the full
                // eight hours before it is tried again.
                SpUtils.getInstance("config").put("last_auto_login_time", System.currentTimeMillis());
                ApiClient.loginThirdParty(new ResultObserver<LoginInfoResult>() {
                    @Override
                    public void onResult(LoginInfoResult result) {
                        super.onResult(result);
                        LogUtils.e("Inital Login Third Sucess!");
                        handleLoginResult(result);
                    }
                }, req);
            } else if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))) {
                SpUtils.getInstance("config").put("last_auto_login_time", System.currentTimeMillis());
                // The device string joins "A", the device model and the OS release with "$$"; for
                // example, model "M1" and release "11" give "A$$M1$$11".
                RxSchedulers.applySchedulers(ApiClient.loginUser(account, pwd, DeviceUtils.getUniqueId(getApplicationContext()),
                        "A$$" + Build.MODEL + "$$" + Build.VERSION.RELEASE,
                        imei, oaid, android_id)).subscribe(new ResultObserver<LoginInfoResult>() {
                    @Override
                    public void onResult(LoginInfoResult result) {
                        LogUtils.e("Inital Login Account Sucess!");
                        handleLoginResult(result);

                    }
                });
            }
        }
    }

    /**
     * User info is stored first, because the directory step reads the id back from UserSession.
     */
    private void handleLoginResult(LoginInfoResult result) {
        UserSession.setUserInfo(result.getInfo());
        DirectoryManager.getInstance().createAppDirectories(UserSession.getUserInfo().getId());

        // 统计用户ID登陆事件
        MobclickAgent.onProfileSignIn(result.getInfo().getId());
        // A new-user flag adds a registration event on top of the sign-in event.
        if (result.getInfo().getIsNew()) {
            MobclickAgent.onEvent(this, "New_Registered_Users");
        }
        EventBus.getDefault().post(new NotifyEvent(153));
        // VIP info is requested after event 153 is posted, so listeners of that event do not wait
        // for it.
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                // 统计VIP用户登陆事件
                if (VipPermissions.isVipMember(result)) {
                    MobclickAgent.onEvent(BaseApplication.getAppContext(), "VIP_Login",
                            VipPermissions.getUserLevelName(result.getInfo().userLevel
                                    , result.getInfo().authorityDesc.remainDay));
                } else {
                    MobclickAgent.onEvent(BaseApplication.getAppContext(), "Not_VIP_Login");
                }
            }
        });
    }

    /**
     * Due once at least 8 h (28,800,000 ms) have passed: a last login at 0 and a current time of
     * 28,800,000 give true. The product fits in an int before it is widened to long.
     */
    private boolean isAutoLoginDue(long now, long loginTime) {
        long interval = 8 * 60 * 60 * 1000;
        return now - loginTime >= interval;
    }


}
