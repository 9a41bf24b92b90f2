package com.syriRa.VCore.activity.make_story_home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MakeSmokeScratch {
    @Test
    public void openAll() throws Exception {
        AppServer.ensureRunning();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ApiClient.loginUser("maker@test.example", "secret1", "d", "m", "c", "k", "ch").subscribe(r -> UserSession.setUserInfo(r.getInfo()));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SMOKE login " + UserSession.isLoggedIn());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        String[] names = System.getProperty("screens", "com.syriRa.VCore.activity.make_story_home.MakeStoryActivity").split(",");
        for (String n : names) {
            try {
                Class<? extends Activity> c = Class.forName(n).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Intent next = shadowOf(a).getNextStartedActivity();
                System.out.println("SMOKE OK " + n + " finishing=" + a.isFinishing() + " next=" + (next == null ? null : next.getComponent()));
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + n + ": " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                System.out.println("SMOKE ROOT " + c);
                for (StackTraceElement e : c.getStackTrace()) {
                    if (e.getClassName().startsWith("com.syriRa") || e.getClassName().startsWith("com.syrira")) { System.out.println("   at " + e); }
                }
            }
        }
    }
}
