package com.syriRa.VCore.activity.edit.music_effect;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.hand_write.HandWritePreviewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;

import org.junit.After;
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
import java.util.ArrayList;
import java.util.List;

/** Song effect video: the beat page turns the song into the sound it marks the words against; the editor lays out its lines. */
@RunWith(RobolectricTestRunner.class)
public class SongBeatTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    private static SongKaDianActivity open(ArrayList<String> words) throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath());
        // The players here cannot decode: every sound reads as 3 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The word-timing page of the hand-writing maker opens the beat page with its words and song.
        return Edit2Fixture.open(Edit2Fixture.host(), a -> SongKaDianActivity.startFromMusic(a, words, song.getPath()));
    }

    /** The make screen's hand-writing video: a song of the device's, a line of text, then its word timing's "beat" button. */
    private static SongKaDianActivity fromHandWriting() throws Exception {
        MakeFixture.loggedIn();
        File song = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "song.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "写字视频");
        HandWritePreviewActivity write = MakeFixture.next(make, HandWritePreviewActivity.class);
        tapShown(((DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog")).getDialog().findViewById(R.id.rv_select_radio_select));
        Screens.idle();
        tapShown(write.findViewById(R.id.iv_music));
        Screens.idle();
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) write.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get();
        tapShown(panel.getView().findViewById(R.id.tv_local_music));
        Edit2Fixture.chooseLocalSong(write, song);
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        assertTrue(Edit2Fixture.waitFor(() -> !panel.isAdded(), 20));

        MakeFixture.aWhileLater();
        tapShown(write.findViewById(R.id.tv_add_text));
        NewPhotoTextActivity text = MakeFixture.next(write, NewPhotoTextActivity.class);
        ((EditText) text.findViewById(R.id.et_content)).setText("一二三");
        MakeFixture.aWhileLater();
        tapShown(text.findViewById(R.id.rightLl));
        Screens.idle();
        tapShown(write.findViewById(R.id.tv_time_works));
        Screens.idle();
        tapShown(((DialogFragment) write.getSupportFragmentManager().findFragmentByTag("time")).getDialog().findViewById(R.id.tv_kadian));
        return Screens.started(SongKaDianActivity.class, Screens.next(write));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its sheets' words are drawn as on a device
    public void theSongIsConvertedAndItsLengthShown() throws Exception {
        SongKaDianActivity beats = fromHandWriting();
        TextView total = beats.findViewById(R.id.tv_music_total_time);
        assertTrue(Edit2Fixture.waitFor(() -> total.getText().length() > 0, 20));
        assertEquals("00:03", total.getText().toString());
        assertFalse(beats.isFinishing());
        // Its guide entry says what it opens.
        assertEquals("Guide video", ((TextView) ((android.view.ViewGroup) beats.findViewById(R.id.ll_kadian_guide)).getChildAt(0)).getText().toString());
        // The speed popup and the guide video lie on their own grounds, their words read; each closes.
        tapShown(beats.findViewById(R.id.tv_speed_switch));
        View speeds = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MakeFixture.assertOnItsGround(speeds);
        tapShown(speeds.findViewById(R.id.tv_speed_close));
        tapShown(beats.findViewById(R.id.ll_kadian_guide));
        Screens.idle();
        GuideVideoDialogFragment guide = find(beats.getSupportFragmentManager(), GuideVideoDialogFragment.class);
        MakeFixture.assertOnItsGround(guide.getView());
        tapShown(guide.getView().findViewById(R.id.btn_kadian_guide));
        // The music button, chosen while the song plays, is told apart from it unchosen and stands from the light screen;
        // at the song's end, the 卡点 button's 开始 reads on its plate.
        View music = beats.findViewById(R.id.iv_music_control);
        Bitmap unchosen = Screens.drawn(Screens.shown(music));
        tapShown(music);
        assertTrue(music.isSelected());
        Screens.assertChosenApart(music, unchosen);
        TextView fun = beats.findViewById(R.id.tv_opt_fun);
        assertTrue(Screens.waitFor(() -> "开始".equals(fun.getText().toString()), 10));
        Screens.assertLettersRead(fun);
    }

    @Test
    public void noWordsToMarkClosesThePage() throws Exception {
        SongKaDianActivity beats = open(new ArrayList<>());
        assertEquals("数据异常，请退出重试制作", ShadowToast.getTextOfLatestToast());
        assertTrue(beats.isFinishing());
    }

    /** The first fragment of the kind found under the manager, its children included, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> kind) {
        for (Fragment f : manager.getFragments()) {
            if (kind.isInstance(f)) {
                return (T) f;
            }
            T inner = find(f.getChildFragmentManager(), kind);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a height, as on a device: the song's lines are drawn
    public void theLineCountDialogChangesTheLines() throws Exception {
        Screens.loggedInHost();
        try {
            // The make page's tool opens the song editor; its song (over the picture's ratio question) is taken first.
            MakeFixture.playable(3000);
            EditVideoMusicEffectActivity editor = Edit2Fixture.songEffect();
            File song = new File(editor.getCacheDir(), "song.mp3");
            Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath());
            Edit2Fixture.takeSong(editor, song);

            // The progress bar sheet's Count (words with no side padding), chosen as it opens, keeps its letters whole.
            tapShown(editor.findViewById(R.id.tv_menu_progress_bar));
            Screens.idle();
            View bars = editor.getSupportFragmentManager().findFragmentByTag("selectColorsBorder").getView();
            TextView counting = bars.findViewById(R.id.tv_count);
            assertTrue(counting.isSelected());
            Screens.assertLettersRead(counting);
            Screens.back(bars);
            // The lyric animations' line menu: vertical lines, then how many show at once.
            tapShown(editor.findViewById(R.id.tv_select_animation));
            Screens.idle();
            View menu = editor.getSupportFragmentManager().findFragmentByTag("SelectAnimationDlg").getView()
                    .findViewById(R.id.ll_subtitle_lines_menu);
            tapShown(menu.findViewById(R.id.iv_vertical));
            Screens.idle();
            assertEquals(5, AVFileEditor.getInstance().getSubtitleStyle().showLineMode);
            tapShown(menu.findViewById(R.id.iv_edit_vertical));
            Screens.idle();
            VerticalLineNumDlg lines = find(editor.getSupportFragmentManager(), VerticalLineNumDlg.class);
            assertNotNull("no line-count dialog", lines);
            assertEquals(1, AVFileEditor.getInstance().getSubtitleStyle().getMaxVerticalLinesInScreen());
            // Its four counts are told apart where the window draws them (none chosen yet).
            List<Bitmap> counts = new ArrayList<>();
            List<View> shown = new ArrayList<>();
            for (int count : new int[]{R.id.iv_two_line, R.id.iv_three_line, R.id.iv_four_line, R.id.iv_five_line}) {
                shown.add(Screens.shown(lines.getView().findViewById(count)));
                counts.add(Screens.drawn(shown.get(shown.size() - 1)));
            }
            Screens.assertDrawnApart(shown.toArray(new View[0]));
            View three = lines.getView().findViewById(R.id.iv_three_line), five = lines.getView().findViewById(R.id.iv_five_line);
            tapShown(three);
            assertEquals(3, AVFileEditor.getInstance().getSubtitleStyle().getMaxVerticalLinesInScreen());
            assertTrue(three.isSelected());
            Screens.assertChosenStands(three);
            tapShown(five);
            assertEquals(5, AVFileEditor.getInstance().getSubtitleStyle().getMaxVerticalLinesInScreen());
            assertTrue("3, no longer chosen, looks chosen", Screens.drawn(three).sameAs(counts.get(1)));
            assertFalse("5, chosen, looks as before", Screens.drawn(five).sameAs(counts.get(3)));
            assertFalse(Screens.toast(), editor.isFinishing());
        } finally {
            Screens.tearDown();
        }
    }
}
