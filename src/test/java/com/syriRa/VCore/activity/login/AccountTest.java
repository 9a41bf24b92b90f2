/*
 * Exercises the account screens through Robolectric: an email login that registers a new mail, the
 * login-way screen's agreement gate and third-party logins, password reset, lost-account lookup by
 * order, binding a profile link, the device list and account deletion. Each test starts from
 * Screens.setUp and ends with Screens.tearDown. Results are read from UserSession, the latest
 * toast and the intents each screen starts. Taps that reach the network are followed by idle() or
 * a wait, so answers are delivered on the main looper before the asserts read them.
 */
package com.syriRa.VCore.activity.login;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.Screens.idle;
import static com.syriRa.VCore.activity.Screens.open;
import static com.syriRa.VCore.activity.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AccountBindActivity;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.VerifyCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * Ticks the agreement row before the login tap, the same row the login-way screen demands
     * before any login goes ahead; idle() after each tap lets the answer arrive, and the screen is
     * returned so callers can check whether it finished.
     */
    private static LoginRegisterActivity logIn(String email, String password) throws InterruptedException {
        LoginRegisterActivity login = open(LoginRegisterActivity.class);
        ((EditText) login.findViewById(R.id.et_mail)).setText(email);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        tapShown(login.findViewById(R.id.ll_reading_suggestion));
        idle();
        tapShown(login.findViewById(R.id.btn_login));
        idle();
        return login;
    }

    @Test
    public void aNewAccountRegistersAtItsFirstLoginAndAWrongPasswordIsRefused() throws Exception {
        // A random mail is new on every run, so the first login takes the registration path and
        // the second finds the mail already known.
        String email = UUID.randomUUID() + "@test.example";
        LoginRegisterActivity login = logIn(email, "secret1");
        assertTrue(UserSession.isLoggedIn());
        assertEquals(email, UserSession.getUserInfo().getEmail());
        assertTrue(login.isFinishing());

        // Clearing the session logs out locally, so the second login has to succeed on its own;
        // with the wrong password the session stays empty and the screen stays open.
        UserSession.clearAll();
        login = logIn(email, "wrong12");
        assertFalse(UserSession.isLoggedIn());
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", toast());
    }

    /**
     * The sign-in way screen, opened by the mine tab on a phone where no one has logged in yet (no
     * last login stored, so it offers the lost-account link): a third-party login waits for the
     * agreement; a lost account is looked up.
     */
    @Test
    public void theLoginWayScreenWantsTheAgreementFirst() throws Exception {
        // The Facebook SDK starts from its provider, as the merged manifest has it on a device.
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.syriRa.Brareto.FacebookInitProvider");
        // Emptying the stored password and third-party login info leaves the login-way screen no
        // last login to offer, the state the Javadoc describes.
        UserSession.saveLoginPwd("");
        UserSession.clearThirdLoginInfo();
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb4));
        LoginWayActivity way = Screens.started(LoginWayActivity.class, Screens.next(main));
        // Before the agreement is ticked, a Google tap only toasts the prompt; the lost-account
        // tap that follows is then the next started screen.
        tapShown(way.findViewById(R.id.layout_google_login));
        assertEquals(way.getString(R.string.place_agree_user_agreement), toast());
        idle();
        tapShown(way.findViewById(R.id.tv_unlogin));
        assertEquals(FindAccountActivity.class.getName(), Screens.nextScreen(way));
        // No last account: no row offers one. The agreement row says what it is; agreed, Facebook's login opens the SDK's page.
        assertFalse(way.findViewById(R.id.layout_user_info).isShown());
        assertEquals("Already reading", Screens.words(Screens.shown(way.findViewById(R.id.ll_reading_suggestion))));
        tapShown(way.findViewById(R.id.ll_reading_suggestion));
        tapShown(way.findViewById(R.id.layout_facebook_login));
        assertEquals(com.facebook.FacebookActivity.class.getName(), Screens.nextScreen(way));
    }

    /**
     * The mine tab asks for a login; the login screen's Google button asks the device's sign-in
     * service, whose answer (an account) the app hands to the server as its third-party login.
     */
    @Test
    public void aUserLogsInWithGoogleFromTheMineTab() throws Exception {
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.syriRa.Brareto.FacebookInitProvider");
        MainActivity main = com.syriRa.VCore.activity.make_story_home.MakeFixture.mainScreen(); // privacy agreed, its questions answered
        tapShown(main.findViewById(R.id.rb4));
        LoginWayActivity way = Screens.started(LoginWayActivity.class, Screens.next(main));
        tapShown(way.findViewById(R.id.ll_reading_suggestion));
        idle();
        tapShown(way.findViewById(R.id.layout_google_login));
        // Screens.forResult gives the request the Google tap started for a result; the reply is
        // fed back against that same intent, so the screen's result handler runs as if the sign-in
        // service had answered.
        ShadowActivity.IntentForResult signIn = Screens.forResult(way);

        // The sign-in service answers with the account it signed in (made from the SDK's own stored
        // form of an account), in the extras that the SDK reads.
        String googleId = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // The expiration is in seconds: currentTimeMillis divided by 1000, plus 3600, is one hour
        // from now.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + googleId
                + "\",\"email\":\"gina@test.example\",\"displayName\":\"Gina\",\"expirationTime\":\""
                + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"" + googleId
                + "\",\"grantedScopes\":[\"email\",\"profile\"]}");
        shadowOf(way).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        idle();
        assertTrue(way.isFinishing());
        assertTrue(UserSession.isLoggedIn());
        assertEquals("Gina", UserSession.getUserInfo().getName());

        // Back on the main screen (its rating question answered "not now"), the mine tab shows the user the server answered with.
        com.syriRa.VCore.activity.make_story_home.MakeFixture.notNow();
        tapShown(main.findViewById(R.id.rb4));
        idle();
        assertEquals("Gina", ((TextView) main.findViewById(R.id.tv_time_name)).getText().toString());
    }

    @Test
    public void aPasswordResetGoesOutForAKnownMailOnceTheCodeMatches() throws Exception {
        // Screens.logIn gives back the logged-in mail; clearing the session makes the reset run
        // logged out, for a mail the server knows.
        String email = Screens.logIn();
        UserSession.clearAll();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.et_mail)).setText(email);
        VerifyCode code = forget.findViewById(R.id.vc_code);
        ((EditText) forget.findViewById(R.id.et_code)).setText("?" + code.getCode());
        tapShown(forget.findViewById(R.id.btn_confirm));
        idle();
        assertEquals("请输入正确的验证码", toast());
        assertFalse(forget.isFinishing());

        ((EditText) forget.findViewById(R.id.et_code)).setText(code.getCode().toLowerCase());
        tapShown(forget.findViewById(R.id.btn_confirm));
        idle();
        assertEquals("成功", toast());
        assertTrue(forget.isFinishing());
    }

    @Test
    public void aLostAccountIsFoundByAnOrderOfIt() throws Exception {
        String email = Screens.logIn();
        String[] order = new String[1];
        // Makes an order for the logged-in user and keeps its id from the callback; idle() lets
        // the callback run before the session is cleared, since the lookup below needs an order
        // tied to this account.
        com.syriRa.VCore.net.ApiClient.createOrder("1", "3", null).subscribe(r -> order[0] = r.getId());
        idle();
        UserSession.clearAll();

        FindAccountActivity find = open(FindAccountActivity.class);
        // its title bar's close and customer-service mark say what they are, apart
        Screens.assertPicturesApart(((ImageView) find.findViewById(R.id.titlebar_iv_left)).getDrawable(),
                ((ImageView) find.findViewById(R.id.titlebar_iv_right)).getDrawable());
        View code = Screens.shown(find.findViewById(R.id.vc_code)); // its characters are sized by its height: a line, not the screen
        // Under a quarter of the window's height keeps the code view to about a line's size, since
        // its characters grow with its height.
        assertTrue("the code is " + code.getHeight() + " px high", code.getHeight() < code.getRootView().getHeight() / 4);
        // Confirm with an empty order field is refused with a toast before any lookup.
        tapShown(find.findViewById(R.id.btn_confirm));
        assertEquals("请输入您的订单号", toast());
        idle();
        ((EditText) find.findViewById(R.id.et_account)).setText(order[0]);
        ((EditText) find.findViewById(R.id.et_code)).setText(((VerifyCode) find.findViewById(R.id.vc_code)).getCode());
        tapShown(find.findViewById(R.id.btn_confirm));
        idle();
        // getNextStartedActivity takes the intent off the queue; passing it to open starts the
        // bound-account screen with the extras the lookup gave it, which must show the mail that
        // made the order.
        Intent found = org.robolectric.Shadows.shadowOf(find).getNextStartedActivity();
        assertEquals(BindedAccountActivity.class.getName(), found.getComponent().getClassName());
        BindedAccountActivity binded = open(BindedAccountActivity.class, found);
        assertEquals(email, ((TextView) binded.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void aDouyinLinkIsBoundAndUnboundAgain() throws Exception {
        Screens.logIn();
        AccountBindActivity bind = open(AccountBindActivity.class);
        // The status text is both the button and the bind state; the waits below poll it because
        // the bind and unbind answers arrive asynchronously.
        TextView status = bind.findViewById(R.id.tv_bind_account_dy_status);
        assertEquals("未绑定", status.getText().toString());
        tapShown(status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty link is refused with a toast and the dialog stays up, so the same dialog then
        // takes the link and the second tap.
        tapShown(dialog.findViewById(R.id.bt_dialog_input_draft_ok));
        assertEquals("请先输入主页链接", toast());
        ((EditText) dialog.findViewById(R.id.et_dialog_input_draft_link)).setText("https://v.example/u/1");
        tapShown(dialog.findViewById(R.id.bt_dialog_input_draft_ok));
        assertTrue(Screens.waitFor(() -> "解绑".equals(status.getText().toString())));
        assertEquals("https://v.example/u/1", UserSession.getUserInfo().getDy_url());

        // Lets time pass between the two taps on the status; this tap opens a confirm dialog whose
        // sure button unbinds, after which the stored link is empty.
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater();
        tapShown(status);
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.sureBt));
        assertTrue(Screens.waitFor(() -> "未绑定".equals(status.getText().toString())));
        assertEquals("", UserSession.getUserInfo().getDy_url());
    }

    @Test
    public void theDeviceListLoadsAndNoRequestGoesOutWithoutAScreenshot() throws Exception {
        Screens.logIn();
        String uid = UserSession.getUserInfo().getId();
        // The screen takes the user's id from the "userId" extra; a freshly logged-in user lists
        // exactly one device.
        DeviceUnbindActivity unbind = open(DeviceUnbindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceUnbindActivity.class).putExtra("userId", uid));
        androidx.recyclerview.widget.RecyclerView list = unbind.findViewById(R.id.recyclerView_packs);
        assertEquals(1, list.getAdapter().getItemCount());
        // With no screenshot chosen, confirm stops at a toast.
        tapShown(unbind.findViewById(R.id.btn_edit_confirm));
        assertEquals("请选择截图", toast());
    }

    @Test
    public void deletingTheAccountLogsOut() throws Exception {
        Screens.logIn();
        DelAccountActivity del = open(DelAccountActivity.class);
        // The first tap only opens a confirm dialog; its own sure button deletes the account,
        // after which the session is logged out and the screen finishes.
        tapShown(del.findViewById(R.id.tv_sure));
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        idle();
        assertFalse(UserSession.isLoggedIn());
        assertTrue(del.isFinishing());
    }
}
