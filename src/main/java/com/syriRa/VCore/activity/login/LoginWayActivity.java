/*
 * Presents Google and Facebook sign-in, plus a one-tap re-login with a cached third-party account,
 * and gates the Google and Facebook buttons on an agreement checkbox. Each sign-in path builds a
 * ReqThirdLoginBody from the account's name, id and avatar plus the device fields. It records the
 * method under the "login_last_method" preference and hands the body to submitThirdPartyLogin,
 * which adds more identifiers and posts it to the server. A successful reply goes through
 * onLoginSuccess, which stores the user, sends analytics events and closes the screen. Sign-in
 * screens launched for a result come back through onActivityResult, which routes each one by its
 * request code.
 */
package com.syriRa.VCore.activity.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.Utility;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqThirdLoginBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.VerticalScrollFrameLayout;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The view fields are injected by ButterKnife.bind in onCreate. The device strings below are read
 * once there and copied into every login request.
 */
public class LoginWayActivity extends BaseActivity {

    @BindView(R.id.vl_frame_layout_login_bg)
    VerticalScrollFrameLayout fm_login_bg;
    @BindView(R.id.layout_top_logo)
    LinearLayout layout_top_logo;
    @BindView(R.id.layout_user_info)
    RelativeLayout layout_user_info;
    @BindView(R.id.iv_last_logo)
    CircleImageView iv_last_logo;
    @BindView(R.id.tv_last_username)
    TextView tv_last_username;
    @BindView(R.id.tv_unlogin)
    TextView tvUnLogin;
    @BindView(R.id.cb_already_reading)
    CheckBox cbAlreadyReading;
    @BindView(R.id.ll_reading_suggestion)
    LinearLayout llReadingSuggestion;

    /**
     * Built in onCreate as "A$$" + model + "$$" + OS release + "$$4.0.7", so a device reporting
     * model "ModelX" on release "11" gives "A$$ModelX$$11$$4.0.7".
     */
    private String deviceInfo;
    private String deviceId;
    /**
     * Created in initLoginState during onCreate. onActivityResult forwards the Facebook login
     * result to it, and that result then reaches the callback registered on it.
     */
    private CallbackManager callbackManager;
    private String androidId;
    private String imei;
    private String ouId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login_way);
        // Must follow setContentView, because the bindings look up ids in the inflated layout and
        // throw if any required id is missing.
        ButterKnife.bind(this);

        deviceInfo = "A$$" + Build.MODEL + "$$" + Build.VERSION.RELEASE + "$$4.0.7";

        deviceId = DeviceUtils.getUniqueId(getApplicationContext());
        androidId = DeviceUtils.getAndroidId(this);
        imei = DeviceUtils.getImei(this);
        // These three values are not set on a body until submitThirdPartyLogin, so each request
        // path carries them.
        ouId = UserSession.getOaid();

        // Fills the last-login card and also registers the Facebook callback, so it must run
        // before any Facebook login can start.
        initLoginState();


    }

    /**
     * The card is shown only when a third-party account is stored, or when both account and
     * password are non-empty. With account "a" and an empty password and no third-party info, the
     * card keeps its layout state and tvUnLogin stays visible. The Facebook setup after the if
     * block runs whatever is stored.
     */
    private void initLoginState() {
        String account = UserSession.getAccount();
        String pwd = UserSession.getLoginPwd();
        ReqThirdLoginBody thirdPartyAccount = UserSession.getThirdLoginInfo();
        if (thirdPartyAccount != null || (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd))) {
            tvUnLogin.setVisibility(View.GONE);
            layout_user_info.setVisibility(View.VISIBLE);
            // Stored as a string. This class writes "3" after a Google sign-in and "4" after a
            // Facebook sign-in.
            String loginMethod = SpUtils.getInstance().getString("login_last_method");
            if ("0".equals(loginMethod)) {
                // Method "0" shows only the stored account name and leaves the avatar as laid out.
                tv_last_username.setText(account);
            } else if ("1".equals(loginMethod)) {
                // Methods "1" to "4" all use the stored third-party info. When it is null,
                // showLastLoginInfo does nothing, so the name stays blank.
                showLastLoginInfo(thirdPartyAccount);
            } else if ("2".equals(loginMethod)) {
                showLastLoginInfo(thirdPartyAccount);
            } else if ("3".equals(loginMethod)) {
                // 显示最近一次的google登陆信息
                showLastLoginInfo(thirdPartyAccount);
            } else if ("4".equals(loginMethod)) {
                // 显示最近一次的facebook登陆信息
                showLastLoginInfo(thirdPartyAccount);
            } else {
                // A missing or unknown method falls back to whatever is stored, and the
                // third-party name and avatar take precedence over the plain account name.
                if (thirdPartyAccount != null) {
                    ImageLoader.loadImageWithDefaultIcon(this, thirdPartyAccount.getImage(), iv_last_logo);
                    tv_last_username.setText(thirdPartyAccount.getName());
                } else {
                    tv_last_username.setText(account);
                }
            }
        }

        callbackManager = CallbackManager.Factory.create();
        // Makes the Facebook SDK sign in through its web dialog instead of any installed app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);

        // A successful login passes its token on to fetch the profile. A cancel does nothing, and
        // an error is only logged, so neither case sends a request to the server.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        fetchFacebookProfile(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e("facebook", error.toString());
                    }
                });
    }

    /**
     * Asks the SDK's cached Graph "me" request for this token's user and turns the returned JSON
     * fields into a Profile. The Profile becomes current before the login continues, which is what
     * loginWithFacebookProfile reads.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {
        Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(), new Utility.GraphMeRequestWithCacheCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                final String userId = object.optString("id");
                if (userId == null) {
                    return;
                }
                String link = object.optString("link");

                Uri picUri = null;
                if (link != null) {
                    picUri = Uri.parse(link);
                }

                // The last argument is the profile link. The avatar sent to the server is not
                // taken from here; loginWithFacebookProfile builds it from the id.
                Profile profile = new Profile(
                        userId,
                        object.optString("first_name"),
                        object.optString("middle_name"),
                        object.optString("last_name"),
                        object.optString("name"),
                        picUri
                );
                // Must precede loginWithFacebookProfile, which reads the profile back through
                // getCurrentProfile. Without it, the login would take the fetch branch and return
                // without sending a request.
                Profile.setCurrentProfile(profile);

                loginWithFacebookProfile();
            }

            @Override
            public void onFailure(FacebookException error) {
                // Failure is only logged, so no login request is made.
                Log.e(TAG, "Got unexpected exception: " + error);
            }
        });
    }

    /**
     * Reached either after a fresh SDK login or directly from loginWithFacebook when the stored
     * token has not expired.
     */
    private void loginWithFacebookProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            // Only starts the SDK's profile fetch for the current token and returns without
            // sending a login request.
            Profile.fetchProfileForCurrentAccessToken();
            return;
        }
        ReqThirdLoginBody reqThirdLoginBody = new ReqThirdLoginBody();
        // Asks the SDK for a 150 by 150 picture URI for the user id. The image is set only when a
        // URI comes back.
        Uri photoUri = ImageRequest.getProfilePictureUri(profile.getId(), 150, 150);
        if (photoUri != null) {
            reqThirdLoginBody.setImage(photoUri.toString());
        }
        reqThirdLoginBody.setName(profile.getName());
        reqThirdLoginBody.setUnion_id(profile.getId());
        reqThirdLoginBody.setDevice_id(deviceId);
        reqThirdLoginBody.setDevice_info(deviceInfo);
        // Written before the request is sent, so the preference changes to "4" even if the server
        // login later fails.
        SpUtils.getInstance().put("login_last_method", "4");

        submitThirdPartyLogin(reqThirdLoginBody);
    }


    /**
     * Does nothing but show a toast until the agreement box is checked. LoginType values other
     * than Facebook and Google are ignored.
     */
    private void loginWithType(LoginType type) {
        if (cbAlreadyReading.isChecked()) {
            switch (type) {
                case Facebook:
                    loginWithFacebook();
                    break;
                case Google:
                    loginWithGoogle();
                    break;
                default:
                    break;

            }
        } else {
            ToastUtils2.showShort(R.string.place_agree_user_agreement);
        }
    }

    /**
     * A token that exists and has not expired skips the SDK login screen. Otherwise the login asks
     * for the three read permissions, and its result comes back through onActivityResult and then
     * the registered callback.
     */
    private void loginWithFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            loginWithFacebookProfile();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("email", "public_profile", "user_friends")
            );
        }
    }

    /**
     * Reuses the last signed-in Google account when there is one. Otherwise it launches the
     * sign-in intent with request code 1, which onActivityResult handles by building the same body
     * from the returned account.
     */
    private void loginWithGoogle() {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (signInAccount != null) {
            ReqThirdLoginBody reqThirdLoginBody = new ReqThirdLoginBody();
            if (signInAccount.getPhotoUrl() != null) {
                reqThirdLoginBody.setImage(signInAccount.getPhotoUrl().toString());
            }
            reqThirdLoginBody.setName(signInAccount.getDisplayName());
            reqThirdLoginBody.setUnion_id(signInAccount.getId());
            reqThirdLoginBody.setDevice_id(deviceId);
            reqThirdLoginBody.setDevice_info(deviceInfo);
            SpUtils.getInstance().put("login_last_method", "3");

            submitThirdPartyLogin(reqThirdLoginBody);
        } else {
            startActivityForResult(BaseApplication.getInstance().getGoogleSignInClient().getSignInIntent(), 1);
        }
    }

    /**
     * Only stored third-party info can be resubmitted. A stored account and password alone lead to
     * a toast asking for another way to log in.
     */
    private void loginWithCachedAccount() {
        UserSession.getAccount();
        UserSession.getLoginPwd();
        ReqThirdLoginBody thirdPartyAccount = UserSession.getThirdLoginInfo();
        if (thirdPartyAccount != null) {
            // This is the only path here that shows progress. onComplete or onFailed dismisses it.
            showProgress();
            submitThirdPartyLogin(thirdPartyAccount);
        } else {
            ToastUtils2.showShort(R.string.palce_change_other_way);
        }
    }

    /**
     * Built for a failed login whose code is "USER_DEVICE_LIMIT". The text is the server message
     * followed by the localized id label and the user id.
     */
    private void showDeviceLimitDialog(LoginInfoResult loginInfoResult) {
        String userId = loginInfoResult.getId();
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(loginInfoResult.message + getString(R.string.your_id) + userId);
        // Positive opens DeviceUnbindActivity for this user id, negative copies the id, and
        // neutral closes the dialog.
        builder.positiveText(R.string.apply_unbundling);
        builder.neutralText(R.string.cancel);
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText(R.string.copy_id);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                DeviceUnbindActivity.start(LoginWayActivity.this, userId);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Uses the application context for the clipboard service, and the clip is labeled
                // "userId".
                ClipboardManager clipboard = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("userId", userId);
                clipboard.setPrimaryClip(clip);
                ToastUtils2.showShort(R.string.copy_success);
            }
        });
        builder.show();
    }

    /**
     * A null account leaves the name and avatar views unchanged.
     */
    private void showLastLoginInfo(ReqThirdLoginBody thirdPartyAccount) {
        if (thirdPartyAccount != null) {
            ImageLoader.loadImageWithDefaultIcon(this, thirdPartyAccount.getImage(), iv_last_logo);
            tv_last_username.setText(thirdPartyAccount.getName());
        }
    }

    /**
     * The flag travels as the boolean extra "need_login".
     */
    public static void start(Context context, boolean needLogin) {
        Intent intent = new Intent(context, LoginWayActivity.class);
        intent.putExtra("need_login", needLogin);
        context.startActivity(intent);
    }


    /**
     * Routes every bound click. Tapping the last-login card re-logs with the cached account, and
     * the protocol and privacy links open AboutProtocolActivity with the arguments 1 and 3.
     */
    @OnClick({R.id.layout_google_login, R.id.layout_facebook_login, R.id.layout_user_info, R.id.iv_close, R.id.tv_protocol, R.id.tv_privacy, R.id.ll_reading_suggestion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_google_login:
                loginWithType(LoginType.Google);
                break;
            case R.id.layout_facebook_login:
                loginWithType(LoginType.Facebook);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.layout_user_info:
                loginWithCachedAccount();
                break;
            case R.id.ll_reading_suggestion:
                // Tapping anywhere on the reading row flips the checkbox, so the whole row works
                // as its touch target.
                cbAlreadyReading.setChecked(!cbAlreadyReading.isChecked());
                break;
            case R.id.tv_protocol:
                AboutProtocolActivity.start(this, 1);
                break;
            case R.id.tv_privacy:
                AboutProtocolActivity.start(this, 3);
                break;
        }
    }

    /**
     * With no stored account pay info, this opens FindAccountActivity. Otherwise it opens
     * BindedAccountActivity.
     */
    @OnClick(R.id.tv_unlogin)
    public void clickUnLogin() {
        if (UserSession.getAccountPayInfo() == null) {
            startActivity(new Intent(this, FindAccountActivity.class));
        } else {
            startActivity(new Intent(this, BindedAccountActivity.class));
        }
    }

    /**
     * Mutates the caller's body by adding the device identifiers and the AppsFlyer UID. That same
     * body is what saveThirdLoginInfo stores on success, so a later cached re-login resends it,
     * and these fields are overwritten on each submit.
     */
    private void submitThirdPartyLogin(final ReqThirdLoginBody body) {
        body.setAndroidId(androidId);
        body.setImei(imei);
        body.setOuId(ouId);
        body.setAppsflyer_id(AppsFlyerLib.getInstance().getAppsFlyerUID(this));

        ApiClient.loginThirdParty(new ResultObserver<LoginInfoResult>() {
            @Override
            public void onResult(final LoginInfoResult result) {
                super.onResult(result);
                if (result.getInfo() != null) {
                    // Sets the crash-report user id as soon as the reply carries info, even before
                    // the account-change dialog below is answered.
                    CrashReport.setUserId(result.getInfo().getId());
                }
                // Asks for confirmation when the returned id differs from the stored pay info's
                // id. For example, stored "42" and returned "57" show the dialog, while matching
                // ids or no pay info save and finish directly.
                if (UserSession.getAccountPayInfo() != null &&
                        result.getInfo() != null &&
                        result.getInfo().getId() != null &&
                        !result.getInfo().getId().equals(UserSession.getAccountPayInfo().getId())) {
                    // show dialog
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(LoginWayActivity.this);
                    builder.title(R.string.last_login_way_change);
                    builder.positiveText(R.string.sure_continue);
                    builder.positiveColorRes(R.color.colorAccent);
                    builder.negativeText(R.string.cancel);
                    // Only the positive button saves the login. Cancel keeps the previous session
                    // and leaves this screen open.
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            UserSession.saveThirdLoginInfo(body);
                            onLoginSuccess(result);
                        }
                    });

                    builder.show();
                } else {
                    UserSession.saveThirdLoginInfo(body);
                    onLoginSuccess(result);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissProgress();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                dismissProgress();
                // A "USER_DEVICE_LIMIT" code opens the unbind dialog. Any other failure is left to
                // super.onFailed.
                LoginInfoResult loginInfoResult = (LoginInfoResult) result;
                if ("USER_DEVICE_LIMIT".equals(loginInfoResult.code)) {
                    showDeviceLimitDialog(loginInfoResult);
                }
            }
        }, body);

    }

    /**
     * Order matters: the user info is stored first because createAppDirectories reads the id back
     * through UserSession.getUserInfo.
     */
    public void onLoginSuccess(LoginInfoResult result) {
        UserSession.setUserInfo(result.getInfo());
        DirectoryManager.getInstance().createAppDirectories(UserSession.getUserInfo().getId());
        AppsFlyerLib.getInstance().logEvent(LoginWayActivity.this, "new_login", null);

        MobclickAgent.onProfileSignIn(result.getInfo().getId());
        // The extra registration event is sent only when the server marks the user as new.
        if (result.getInfo().getIsNew()) {
            MobclickAgent.onEvent(LoginWayActivity.this, "New_Registered_Users");
        }

        // Posts a NotifyEvent with code 153 on the default EventBus so subscribers can react to
        // the login.
        EventBus.getDefault().post(new NotifyEvent(153));

        // The VIP lookup is asynchronous and drives only analytics. Members log "VIP_Login" with a
        // level name built from their level and remaining days, and everyone else logs
        // "Not_VIP_Login".
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                if (VipPermissions.isVipMember(result)) {
                    MobclickAgent.onEvent(LoginWayActivity.this,
                            "VIP_Login",
                            VipPermissions.getUserLevelName(
                                    result.getInfo().userLevel,
                                    result.getInfo().authorityDesc.remainDay
                            )
                    );
                } else {
                    MobclickAgent.onEvent(LoginWayActivity.this, "Not_VIP_Login");
                }
            }
        });
        XiaomiTracker.reportIfXiaomi();
        // Runs right after subscribing and does not wait for the VIP lookup above.
        finish();

    }

    /**
     * Routes by request code: 1 is the Google sign-in from loginWithGoogle, the SDK's login code
     * goes to the Facebook CallbackManager, and 10 finishes the screen only with RESULT_OK. Only
     * the Facebook branch calls super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //google
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when the sign-in did not succeed. That case is only logged,
                // so no request is sent.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    ReqThirdLoginBody reqThirdLoginBody = new ReqThirdLoginBody();
                    if (account.getPhotoUrl() != null) {
                        reqThirdLoginBody.setImage(account.getPhotoUrl().toString());
                    }
                    reqThirdLoginBody.setName(account.getDisplayName());
                    reqThirdLoginBody.setUnion_id(account.getId());
                    reqThirdLoginBody.setDevice_id(deviceId);
                    reqThirdLoginBody.setDevice_info(deviceInfo);

                    SpUtils.getInstance().put("login_last_method", "3");
                    submitThirdPartyLogin(reqThirdLoginBody);
                }

            } catch (ApiException e) {
                Log.e("google", "google login fail------" + e.toString());
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
