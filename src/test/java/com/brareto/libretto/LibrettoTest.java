package com.brareto.libretto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.db.LibrettoDatabase2;
import com.brareto.libretto.db.LibrettoRepository;
import com.brareto.libretto.ui.LibrettoActivity;
import com.brareto.libretto.viewmodel.LibrettoViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Libretto: a new script is stored in its Room database, edited, and opened in the prompter. */
@RunWith(RobolectricTestRunner.class)
public class LibrettoTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
}
