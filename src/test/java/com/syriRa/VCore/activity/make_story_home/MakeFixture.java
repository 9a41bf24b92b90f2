package com.syriRa.VCore.activity.make_story_home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** What the template makers' tests share: a logged-in user of the app server, and waiting. */
public final class MakeFixture {
    private MakeFixture() {
    }

    /** The app server's replacement runs, requests answer at once, the user has logged in. */
    public static void loggedIn() throws Exception {
        AppServer.ensureRunning();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ApiClient.loginUser("maker@test.example", "secret1", "device", "model", "", "", "")
                .subscribe(r -> UserSession.setUserInfo(r.getInfo()));
        idle(100);
        if (!UserSession.isLoggedIn()) {
            throw new IllegalStateException("login failed");
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds, at most about 5 s of real time. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next screen the activity started, opened as the system would open it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started "
                    + (intent == null ? "nothing" : intent.getComponent().getClassName()));
        }
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(500);
        return activity;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void reset() {
        RxJavaPlugins.reset();
        UserSession.setUserInfo(null);
    }
}
