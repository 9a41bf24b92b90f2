package com.syriRa.VCore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syriRa.VCore.activity.InitialActivty;
import com.syriRa.VCore.activity.MainActivity;
import com.syrira.common.AppServer;
import com.syriRa.VCore.service.InitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: {@code mvn -q -B test -Dtest=AppStart} creates the application, opens the
 * splash as the launcher does, lets it hand over to MainActivity and writes a PNG of each screen
 * it opens under target/screens. With {@code -Dscreen=<activity class>} it then opens that screen
 * from the main screen, and pictures it too. The app server's replacement is started if it is not
 * running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer.ensureRunning();
        MainActivity main = startApp(true);
        shot(main);
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // what a device has and Robolectric does not: storage, the manifest's providers, ...
            com.alibaba.android.arouter.Screens.asOnADevice(main.getApplication());
            shot(open(main, Class.forName(screen).asSubclass(Activity.class)));
        }
    }

    /**
     * Splash to main screen, as a launch from the home screen goes, with the start service the
     * splash asks for; pictures the splash if asked to.
     */
    static MainActivity startApp(boolean picture) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        InitialActivty splash = Robolectric.buildActivity(InitialActivty.class, launch).setup().get();
        Intent service;
        while ((service = shadowOf(splash.getApplication()).getNextStartedService()) != null) {
            if (InitService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitService.class, service).create().handleIntent();
            }
        }
        Intent next = null;
        // The splash leaves after its 3 s fallback, or after a cover's countdown (real seconds).
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        for (int i = 0; (i < 200 || System.currentTimeMillis() < end) && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (picture) {
            shot(splash);
        }
        if (next == null) {
            throw new IllegalStateException("the splash did not hand over");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(from, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static void shot(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File(System.getProperty("shots", "target") + "/screens");
        dir.mkdirs();
        File f = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen " + activity.getClass().getName() + ": " + f);
    }
}
