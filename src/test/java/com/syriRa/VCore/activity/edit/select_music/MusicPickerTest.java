package com.syriRa.VCore.activity.edit.select_music;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.entity.ShortMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Music: the picker pages the server's music by tag, and the piece used is handed back as the picked music. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The song-effect editor: its music panel opens the picker at once, over the ratio question. */
    private static SelectMusicNewActivity openPicker() throws Exception {
        EditVideoMusicEffectActivity effect = Edit2Fixture.songEffect();
        return Screens.started(SelectMusicNewActivity.class, Screens.next(effect));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its words are drawn as on a device
    public void musicIsListedByTagAndTheUsedPieceIsPicked() throws Exception {
        // A player started before it has a sound reports an error on a device; do the same here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Screens.loggedInHost();
        MakeFixture.playable(3000);
        SelectMusicNewActivity picker = openPicker();
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Edit2Fixture.waitFor(() -> (page[0] = picker.findViewById(R.id.rv_web_music)) != null
                && page[0].getAdapter() != null && page[0].getChildCount() > 0, 10));
        ShortMusic first = ((WebMusicAdapter) page[0].getAdapter()).getItem(0);
        // The song editor's picker: its import bar's words whole and apart, read on their grounds, its banner drawn
        // with its word; the loaded list shows no Try again (it lies in the view of a failed load).
        Edit2Fixture.wordsApart(picker.findViewById(R.id.rl_switch_title_bar));
        Screens.assertChosenStands(picker.findViewById(R.id.tv_import_music)); // chosen: its words read, it stands from the bar
        assertTrue(EditorJobsTest.draws(Screens.shown(picker.findViewById(R.id.iv_import_work_banner))));
        assertFalse(picker.findViewById(R.id.tv_try_again).isShown());

        // The song tapped plays: its row's stop says what it is (it was the platform's generic picture).
        tapShown(page[0].findViewHolderForAdapterPosition(0).itemView);
        View row = page[0].findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Edit2Fixture.waitFor(() -> row.findViewById(R.id.tv_item_music_use).isShown(), 20));
        ImageView stop = Screens.shown(row.findViewById(R.id.iv_item_music_stop));
        assertNotSame(picker.getDrawable(android.R.drawable.ic_menu_more).getConstantState(), stop.getDrawable().getConstantState());
        assertTrue(EditorJobsTest.draws(stop));
        tapShown(row.findViewById(R.id.tv_item_music_use));
        Edit2Fixture.waitFor(picker::isFinishing, 2);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ShortMusic picked = (ShortMusic) shadowOf(picker).getResultIntent().getSerializableExtra("music");
        assertEquals(first.getTitle(), picked.getTitle());
        assertEquals(first.getUrl_music(), picked.getUrl_music());
    }

    /** The picker's works side: a work of the user's opens its preview on a ground of its own, its words read on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its words are drawn as on a device
    public void aWorkIsPreviewedOnItsOwnGround() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Screens.loggedInHost();
        MakeFixture.playable(3000);
        SelectMusicNewActivity picker = openPicker();
        tapShown(picker.findViewById(R.id.tv_import_works));
        RecyclerView works = picker.findViewById(R.id.rv_user_works);
        assertTrue(Edit2Fixture.waitFor(() -> works.getAdapter() != null && works.getChildCount() > 0, 10));
        tapShown(works.getChildAt(0));
        Screens.idle();
        androidx.fragment.app.DialogFragment preview = null;
        for (androidx.fragment.app.Fragment page : picker.getSupportFragmentManager().getFragments()) {
            androidx.fragment.app.Fragment found = page.getChildFragmentManager().findFragmentByTag("作品预览");
            preview = found != null ? (androidx.fragment.app.DialogFragment) found : preview;
        }
        assertTrue("no preview", preview != null);
        Edit2Fixture.readsOnItsGround(preview.requireView());
    }

    /** A song of the user's, chosen in the local-music screen's file chooser, is listed in the picker and used. */
    @Test
    public void aSongFromTheFileChooserIsTaken() throws Exception {
        Screens.loggedInHost();
        MakeFixture.playable(3000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "my song.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SelectMusicNewActivity picker = openPicker();
        Edit2Fixture.localSong(picker, song);
        Edit2Fixture.waitFor(picker::isFinishing, 2);
        assertTrue(picker.isFinishing());
        ShortMusic picked = (ShortMusic) shadowOf(picker).getResultIntent().getSerializableExtra("music");
        assertEquals(song.getPath(), picked.getUrl_music());
    }
}
