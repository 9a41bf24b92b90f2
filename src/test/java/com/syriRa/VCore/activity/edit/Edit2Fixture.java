package com.syriRa.VCore.activity.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Opens the themed editors' screens the way their calling screens do, for the part's tests. */
public final class Edit2Fixture {
    private Edit2Fixture() {
    }

    public static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Registers a new account with the server's replacement and keeps its session, as the login screen does. */
    public static void login() {
        LoginInfoResult login = ApiClient.loginUser(UUID.randomUUID() + "@test.example", "secret1", "device-1",
                "A$$test$$35", "", "", "").blockingFirst();
        UserSession.setUserInfo(login.getInfo());
    }

    /** Lets the caller start its screen from host, then creates that screen from the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity host, Consumer<Activity> caller) throws Exception {
        caller.accept(host);
        Intent sent = shadowOf(host).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (and lets worker threads post back) until ready holds, for at most seconds. */
    public static boolean waitFor(BooleanSupplier ready, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ready.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
