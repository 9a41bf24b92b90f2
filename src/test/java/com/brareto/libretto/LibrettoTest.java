package com.brareto.libretto;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.db.LibrettoDatabase2;
import com.brareto.libretto.db.LibrettoRepository;
import com.brareto.libretto.ui.EditLibrettoActivity;
import com.brareto.libretto.ui.LibrettoActivity;
import com.brareto.libretto.ui.LibrettoHomeActivity;
import com.brareto.libretto.viewmodel.LibrettoViewModel;

import com.syriRa.VCore.activity.Screens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Libretto: a new script is stored in its Room database, edited, and opened in the prompter; a
 * script written in the editor shows in the list the next time it opens, and a tap on it opens it
 * in the editor again.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrettoTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void createsEditsSavesAndOpensAScript() throws Exception {
        LibrettoViewModel viewModel = new LibrettoViewModel(RuntimeEnvironment.getApplication());
        LibrettoRepository repository = LibrettoRepository.getInstance();

        int before = repository.getAllLibrettos().size(); // the app's start may have stored some
        viewModel.addLibretto(new LibrettoBean("开场", "大家好\n欢迎来到直播间"));
        await(() -> repository.getAllLibrettos().size() > before);
        List<LibrettoBean> all = repository.getAllLibrettos();
        assertEquals(before + 1, all.size());
        LibrettoBean script = all.get(0); // newest first

        script.content = "大家好\n今天讲三件事";
        viewModel.saveLibretto(script);
        int id = script.id;
        await(() -> "大家好\n今天讲三件事".equals(LibrettoDatabase2.getInstance().librettoDao().getById(id).content));
        LibrettoBean stored = LibrettoDatabase2.getInstance().librettoDao().getById(id);
        assertEquals("开场", stored.title);
        assertEquals("大家好\n今天讲三件事", stored.content);
        assertNull(LibrettoDatabase2.getInstance().librettoDao().getById(id + 1));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), LibrettoActivity.class).putExtra("result", stored);
        LibrettoActivity prompter = Robolectric.buildActivity(LibrettoActivity.class, open).setup().get();
        assertFalse(prompter.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the row's menu is read where drawn
    public void aSavedScriptReopensFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/libretto/entrance").navigation(app);
        LibrettoHomeActivity home = Robolectric.buildActivity(LibrettoHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within half a second are dropped
        tapShown(home.findViewById(R.id.iv_libreto_add));
        ActivityController<EditLibrettoActivity> writing = Robolectric.buildActivity(EditLibrettoActivity.class,
                Screens.forResult(home).intent).setup();
        ((EditText) writing.get().findViewById(R.id.edit_title)).setText("彩排稿");
        ((EditText) writing.get().findViewById(R.id.edit_msg)).setText("第一句\n第二句");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapShown(writing.get().findViewById(R.id.tv_save));
        assertTrue(writing.get().isFinishing());
        writing.pause().stop().destroy();
        await(() -> LibrettoRepository.getInstance().getAllLibrettos().stream().anyMatch(b -> "彩排稿".equals(b.title)));

        ARouter.getInstance().build("/libretto/entrance").navigation(app);
        LibrettoHomeActivity list = Robolectric.buildActivity(LibrettoHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_libretto);
        View[] row = new View[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rows.getChildCount(); i++) {
                View child = rows.getChildAt(i);
                if ("彩排稿".contentEquals(((TextView) child.findViewById(R.id.tv_title)).getText())) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        assertNotNull("the saved script is not in the list", row[0]);
        // The row's menu lies on its own ground, its words read; cancel closes it.
        tapShown(row[0].findViewById(R.id.iv_edit));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("编辑", ((TextView) menu.findViewById(R.id.tv_save_finish)).getText().toString());
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(menu);
        tapShown(menu.findViewById(R.id.tv_cancel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within half a second are dropped
        tapShown(row[0].findViewById(R.id.text_msg));
        EditLibrettoActivity reopened = Robolectric.buildActivity(EditLibrettoActivity.class,
                Screens.forResult(list).intent).setup().get();
        EditText content = reopened.findViewById(R.id.edit_msg);
        await(() -> "第一句\n第二句".contentEquals(content.getText()));
        assertEquals("第一句\n第二句", content.getText().toString());
        assertEquals("彩排稿", ((EditText) reopened.findViewById(R.id.edit_title)).getText().toString());
    }
}
