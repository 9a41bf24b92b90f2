package com.syriRa.VCore;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.activity.main.MainTeachFragment;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.fragment.NewHomeFragment2;
import com.syriRa.VCore.fragment.SettingFragment;
import com.syriRa.VCore.fragment.TimeNewFragment;
import com.syrira.common.AppServer;
import com.syrira.common.utils.util.SpUtils;
import com.syriRa.VCore.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppServer.ensureRunning();
    }

    /**
     * The app's requests run at once, so each tab has its answer before the next tap. A first
     * start: no stored login, privacy not yet agreed (the app's preferences outlive a test).
     */
    @Before
    public void requestsAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        UserSession.clearAll();
        UserSession.saveLoginPwd("");
        UserSession.clearThirdLoginInfo();
        SpUtils.getInstance("common").put("PRIVACY_AGREE_STATE", false);
        SpUtils.getInstance("config").put("last_auto_login_time", 0L);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void theAppStartsOnHomeAndTheOtherButtonsNeedALogin() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        MainActivity main = AppStart.startApp(false);
        agreeToPrivacy(main);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.closePopup(main); // the served picture, 3 s after agreeing
        assertTrue(tap(main, R.id.rb1) instanceof NewHomeFragment2);
        // The Facebook SDK starts from its provider, as the merged manifest has it on a device.
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.syriRa.Brareto.FacebookInitProvider");
        for (int button : new int[]{R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5}) {
            assertTrue(tap(main, button) instanceof NewHomeFragment2);
            // The login screen comes over the main screen; the user backs out of it.
            LoginWayActivity login = Screens.started(LoginWayActivity.class, Screens.next(main));
            Screens.back(login);
            assertTrue(login.isFinishing());
        }

        // A returning user: the account the login screen stored logs in again at the next start.
        UserSession.saveAccount(UUID.randomUUID() + "@test.example");
        UserSession.saveLoginPwd("secret1");
        main = AppStart.startApp(false);
        for (long i = 0, end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; (i < 100 || System.currentTimeMillis() < end) && !UserSession.isLoggedIn(); i++) {
            idle(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(UserSession.isLoggedIn());
        idle(Duration.ofMillis(1100)); // a second after this start the rating question comes; the user answers "not now"
        com.syriRa.VCore.activity.make_story_home.MakeFixture.notNow();
        assertTrue(tap(main, R.id.rb2) instanceof MainTeachFragment);
        assertTrue(tap(main, R.id.rb4) instanceof TimeNewFragment);
        assertTrue(tap(main, R.id.rb5) instanceof SettingFragment);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Thread.sleep(1000); // make ignores a second tap within a second
        tap(main, R.id.rb3);
        assertEquals(MakeStoryActivity.class.getName(), nextScreen(main));
    }

    private static void agreeToPrivacy(MainActivity main) throws Exception {
        idle(Duration.ofSeconds(1));
        tapShown(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_agree));
        idle(Duration.ofSeconds(1));
        // The system then asks for the phone's state, which the user refuses.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.next(main).getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.notNow();
    }

    /** Taps a main-screen button; gives the fragment of the tab shown then. */
    private static Fragment tap(MainActivity main, int button) throws Exception {
        tapShown(main.findViewById(button));
        idle(Duration.ofMillis(100));
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
