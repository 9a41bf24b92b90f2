package com.brareto.animation_video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syriRa.VCore.activity.make_story_home.MakeFixture;

import org.robolectric.RuntimeEnvironment;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.MergedDataBinderMapper;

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
        com.syrira.common.AppServer.ensureRunning();
    }

    /** This test's application for the helpers that keep one (a previous test's may be cached). */
    public static void registerHost() {
        com.brareto.utils_standard.util.AppContext.init(RuntimeEnvironment.getApplication());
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

    /** Taps the editor's menu row of this title, the menu scrolled to it as the user does. */
    public static void tapMenu(com.brareto.animation_video.ui.MainActivity editor, String title) throws InterruptedException {
        com.syriRa.VCore.activity.make_story_home.MakeFixture.tapRow(editor.findViewById(R.id.menu), title);
    }

    /** The editor's sheet of this type, slid in over the editor: it lies on a solid ground of its own, and its words read on it. */
    public static View sheet(com.brareto.animation_video.ui.MainActivity editor, Class<? extends Fragment> type) throws InterruptedException {
        Fragment[] sheet = new Fragment[1];
        waitUntil("the sheet " + type.getSimpleName(), () -> (sheet[0] = editor.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && sheet[0].getView() != null);
        View panel = ((ViewGroup) sheet[0].requireView()).getChildAt(1);
        int offset = sheet[0].requireArguments().getInt("offsetBottom", 0);
        waitUntil("the sheet slid in", () -> panel.getHeight() > 0 && panel.getTranslationY() == sheet[0].requireView().getHeight() - panel.getHeight() - offset);
        MakeFixture.assertOnItsGround(panel);
        return panel;
    }

    /** The face screen's first-run guide, laid over the whole screen, closed by its skip button as the user does. */
    public static void skipGuide(com.brareto.changeface.ui.FaceHomeActivity face) throws InterruptedException {
        android.view.View window = face.getWindow().getDecorView();
        waitUntil("the guide", () -> window.findViewById(com.brareto.changeface.R.id.face_iv_skip_guide) != null);
        com.syriRa.VCore.activity.Screens.tapShown(window.findViewById(com.brareto.changeface.R.id.face_iv_skip_guide));
        waitUntil("the guide closed", () -> window.findViewById(com.brareto.changeface.R.id.face_iv_skip_guide) == null);
    }

    /** Runs the main looper until condition holds, for at most Screens.PATIENCE_MS of real time. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
