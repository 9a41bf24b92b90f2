package com.brareto.animation_video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.provider.anim_video.MainSubscribeAnimVideoProvider;
import com.syrira.common.AppConfig;

import org.robolectric.RuntimeEnvironment;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * What the animation-video, picker and AI-face tests share: the app server's replacement at the
 * app's own address setting (started as .ci/run does when nothing answers), and waiting on the
 * main looper for work that the app finishes on background threads.
 */
public final class AnimVideoFixture {
    private AnimVideoFixture() {
    }

    public static void ensureServer() throws Exception {
        URL url = new URL(AppConfig.baseUrl);
        if (answers(url)) {
            return;
        }
        Process p = new ProcessBuilder("bash", "stubs/server/start.sh", String.valueOf(url.getPort()))
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        if (p.waitFor() != 0 || !answers(url)) {
            throw new IllegalStateException("the app server does not answer at " + url);
        }
    }

    private static boolean answers(URL url) {
        try (Socket s = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The host app's provider that the editor reaches through ARouter; the host (VCore) and the
     * route tables are joined elsewhere, so the tests register this minimal one.
     */
    public static class HostProvider implements MainSubscribeAnimVideoProvider {
        @Override public void init(Context context) { }
        @Override public void onCreate() { }
        @Override public void prepare(Activity act) { }
        @Override public void playVideo(Activity act, String videoPath) { }
        @Override public void loadVideo(Activity act, String videoPath, AnimVideoTextListener listener) { }
        @Override public void applyFilter(Activity act, String videoPath, int typeFilter) { }
        @Override public void startAnimVideoSelectorForResult(Activity act, String tips, String appInfo) { }
        @Override public void shareVideo(Context act, String type, String outputPath) { }
        @Override public void setCallback(AnimVideoFlagListener callback) { }
        @Override public void onDestroy() { }
        @Override public void exportVideo(Activity act, String videoPath, String gradientType, String transitionType, String pushType, String inputType) { }
    }

    /** This test's application for the helpers that keep one (a previous test's may be cached). */
    public static void registerHost() {
        com.brareto.utils_standard.util.AppContext.init(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/main_provider/mainFromVideoAnim", RouteMeta.build(
                RouteType.PROVIDER, HostProvider.class, "/main_provider/mainFromVideoAnim", "main_provider", null, -1, Integer.MIN_VALUE)));
    }

    /**
     * The data-binding runtime starts at the app's binder mapper, which lists this part's module
     * mappers; until the app module (VCore) is built, the module mappers are joined here.
     */
    public static void bindModuleLayouts() throws Exception {
        try {
            Class.forName("com.syriRa.VCore.DataBinderMapperImpl");
            return;
        } catch (ClassNotFoundException e) {
            MergedDataBinderMapper mapper = new MergedDataBinderMapper();
            mapper.addMapper(new com.brareto.animation_video.DataBinderMapperImpl());
            mapper.addMapper(new com.brareto.changeface.DataBinderMapperImpl());
            java.lang.reflect.Field field = DataBindingUtil.class.getDeclaredField("mapper");
            field.setAccessible(true);
            field.set(null, mapper);
        }
    }

    /** Runs the main looper until condition holds, for at most 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
