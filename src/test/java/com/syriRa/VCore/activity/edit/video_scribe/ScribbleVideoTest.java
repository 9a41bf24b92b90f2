package com.syriRa.VCore.activity.edit.video_scribe;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditVideoScribeActivity;
import com.syriRa.VCore.activity.edit.PhotoVideoTest;
import com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.SelectScribePicActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.entity.Story;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;

/** Scribble video: a song is chosen for its audio, recognised, and the scribble editor opens on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScribbleVideoTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The make screen's scribble video: a song of the server's list is its audio, no words are heard, and the editor opens on it at 9:16. */
    static EditVideoScribeActivity scribbleEditor() throws Exception {
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "手绘视频");
        VideoShowSelectAudioActivity audio = Screens.started(VideoShowSelectAudioActivity.class, Screens.next(make));
        // The length radios show the one checked (the 60 s the screen starts with), also after a tap on another.
        RadioButton sixty = audio.findViewById(R.id.rb_60s), thirty = audio.findViewById(R.id.rb_30s);
        assertTrue("60 s does not show checked", dot(sixty) != dot(thirty));
        tapShown(thirty);
        assertTrue("30 s does not show checked", dot(thirty) != dot(sixty) && dot(thirty) != dot(audio.findViewById(R.id.rb_15s)));
        tapShown(sixty); // back to the length the tool has
        // Its record and its delete-last-segment (the point marker) say what they are, apart.
        Screens.assertPicturesApart(((ImageView) audio.findViewById(R.id.iv_record_btn)).getDrawable(),
                ((ImageView) audio.findViewById(R.id.iv_point_maker1)).getDrawable());
        aSongWithoutWords(audio);
        EditVideoScribeActivity editor = Screens.started(EditVideoScribeActivity.class, Screens.next(audio));
        // The editor asks for the picture's ratio first (9:16 is checked), then lays the song out.
        tapShown(((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog"))
                .getView().findViewById(R.id.rv_select_radio_select));
        assertTrue(Screens.waitFor(() -> ((ViewGroup) editor.findViewById(R.id.subtitleView)).getChildCount() > 0));
        return editor;
    }

    /** The make screen's tool that starts with its audio step: a song of the server's list is its audio, no words are heard; the audio screen has opened the tool's editor. */
    public static VideoShowSelectAudioActivity songWithoutWords(String tool) throws Exception {
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, tool);
        VideoShowSelectAudioActivity audio = Screens.started(VideoShowSelectAudioActivity.class, Screens.next(make));
        aSongWithoutWords(audio);
        return audio;
    }

    /** The audio step: a song of the server's list is its audio, no words are heard, and the user goes on to the editor. */
    public static void aSongWithoutWords(VideoShowSelectAudioActivity audio) throws Exception {
        // "Music": the cut dialog opens the song picker, a song of the server's list is used.
        tapShown(audio.findViewById(R.id.tv_video_and_music));
        Screens.idle();
        SelectAndCutMusicDlg cutDlg = (SelectAndCutMusicDlg) audio.getSupportFragmentManager().findFragmentByTag("selectMusic");
        Intent pickIntent = Screens.next(audio);
        SelectMusicNewActivity picker = Screens.started(SelectMusicNewActivity.class, pickIntent);
        RecyclerView[] songs = new RecyclerView[1];
        assertTrue(Screens.waitFor(() -> (songs[0] = picker.findViewById(R.id.rv_web_music)) != null
                && songs[0].getAdapter() != null && songs[0].getAdapter().getItemCount() > 0, 10));
        com.syriRa.VCore.activity.edit.Edit2Fixture.useFirstSong(songs[0]);
        assertTrue(Screens.waitFor(picker::isFinishing, 10));
        shadowOf(audio).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idle();
        tapShown(cutDlg.getView().findViewById(R.id.btn_confirm));

        // The song's words are sent for recognition; the service hears none and the screen says so,
        // and the user goes on to set the words by hand.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && "音频文件识别到无字幕".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()), 30));
        MaterialDialog none = (MaterialDialog) ShadowDialog.getLatestDialog();
        tapShown(none.getActionButton(DialogAction.NEGATIVE));
        assertTrue("no editor, last toast: " + Screens.toast(),
                Screens.waitFor(() -> shadowOf(audio).peekNextStartedActivity() != null, 10));
    }

    /** A song of the device's, taken in the audio step's local music and confirmed with OK, is recognised: the screen says no words are heard, and no progress stays. */
    @Test
    public void aLocalSongConfirmedIsRecognised() throws Exception {
        Screens.loggedInHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MakeFixture.playable(10000);
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "手绘视频");
        VideoShowSelectAudioActivity audio = Screens.started(VideoShowSelectAudioActivity.class, Screens.next(make));
        tapShown(audio.findViewById(R.id.btn_local_music));
        PhotoVideoTest.ownSongImported(audio);
        MakeFixture.aWhileLater();
        tapShown(audio.findViewById(R.id.rightLl));
        assertTrue("no recognition, last toast: " + Screens.toast(), Screens.waitFor(() -> Screens.dialog("音频文件识别到无字幕") != null, 30));
        assertFalse("the progress stays", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.iv_gif) != null));
    }

    @Test
    public void aSongMyPictureAndMyTextBecomeAScribbleVideo() throws Exception {
        Screens.loggedInHost();
        // A phone with about 4 GB free (the editor saves a draft before it composes).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // A player started before it has a sound reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        EditVideoScribeActivity editor = scribbleEditor();
        assertFalse(editor.isFinishing());
        // The timeline holds the song (10 s, as the media reader tells) with its one sentence.
        assertEquals("/00:10", ((TextView) editor.findViewById(R.id.tv_total_time)).getText().toString());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.subtitleView)).getChildCount());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.pictureView)).getChildCount());
        // The preview got its room above the timeline.
        View preview = editor.findViewById(R.id.flPreView);
        assertTrue(preview.getWidth() > 0 && preview.getHeight() > 0);

        // My picture: "add a picture", the local pictures, one picked in the gallery.
        tapShown(editor.findViewById(R.id.iv_scribe_add_pic));
        SelectScribePicActivity pictures = Screens.started(SelectScribePicActivity.class, Screens.next(editor));
        tapShown(pictures.findViewById(R.id.tvLocalPic));
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(pictures));
        Intent gallery = Screens.forResult(pick).intent;
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(new File(MakeFixture.photo("mine.png", MINE))));
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        assertTrue(Screens.waitFor(pictures::isFinishing));
        Screens.idle();

        // My text: "add a text", typed and done.
        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.tvAddTxt));
        NewPhotoTextActivity text = Screens.started(NewPhotoTextActivity.class, Screens.next(editor));
        ((EditText) text.findViewById(R.id.et_content)).setText("手绘");
        tapShown(text.findViewById(R.id.rightLl));
        Screens.idle();
        // The editor is drawn with them (Robolectric lays the window out but draws no frame).
        Screens.frame(editor.getWindow().getDecorView());

        // Preview: the clarity, then the preview dialog's "create"; the video goes on to publishing.
        tapShown(editor.findViewById(R.id.tv_scribe_preview));
        Screens.idle();
        DialogFragment clarity = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg");
        tapShown(clarity.getView().findViewById(R.id.tv_standard));
        MakeFixture.aWhileLater();
        tapShown(clarity.getView().findViewById(R.id.tv_select));
        assertTrue("no preview, last toast: " + Screens.toast(), Screens.waitFor(() ->
                editor.getSupportFragmentManager().findFragmentByTag("scribe") != null, 60));
        Screens.idle();
        DialogFragment scribe = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("scribe");
        Screens.shown(scribe.getView().findViewById(R.id.id_video_comp_composition_view));
        tapShown(scribe.getView().findViewById(R.id.btn_create));
        assertTrue("no publishing, last toast: " + Screens.toast(),
                Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 120));
        Intent publish = Screens.next(editor);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        Bitmap last = MakeFixture.lastPicture(story.url, 10000);
        // Late in the video, my picture is drawn with my (black) text, written on it from the middle of the video on.
        assertTrue("my picture is not drawn", pixels(last, p -> Math.abs(Color.red(p) - Color.red(MINE)) < 40
                && Math.abs(Color.green(p) - Color.green(MINE)) < 40 && Math.abs(Color.blue(p) - Color.blue(MINE)) < 40) > 10000);
        // Text pixels: at least half covered by the black text, so at most half as bright as my picture.
        assertTrue("my text is not written", pixels(last, p -> Color.red(p) < Color.red(MINE) / 2
                && Color.green(p) < Color.green(MINE) / 2 && Color.blue(p) < Color.blue(MINE) / 2) > 30);

        // Two lines written in the words' editor; the sheet of the transition between them: Apply all shows chosen
        // on a tap, unchosen on the next.
        tapShown(editor.findViewById(R.id.iv_scribe_edit_lyr));
        Intent lyrics = Screens.next(editor);
        com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity timeline = Screens.started(com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity.class, lyrics);
        tapShown(timeline.findViewById(R.id.tv_add_text));
        Screens.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("春眠不觉晓\n处处闻啼鸟");
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm));
        Screens.idle();
        Screens.back(timeline);
        shadowOf(editor).receiveResult(lyrics, shadowOf(timeline).getResultCode(), shadowOf(timeline).getResultIntent());
        Screens.frame(editor.getWindow().getDecorView()); // the timeline's slide back to the first line ends
        ViewGroup lines = editor.findViewById(R.id.subtitleView);
        // The mark between the last two lines (drawn over them) opens its actions; Transitions its sheet.
        View between = lines.getChildAt(lines.getChildCount() - 1);
        assertTrue(String.valueOf(between), between instanceof ImageView);
        tapShown(between);
        Screens.idle();
        tapShown(((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("CombineBottomDlg")).getView().findViewById(R.id.tv_transitions));
        Screens.idle();
        View all = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("OutAniDlg")).getView().findViewById(R.id.tv_apply_all);
        Bitmap unchosen = Screens.drawn(Screens.shown(all));
        tapShown(all);
        Screens.assertChosenStands(all);
        tapShown(all);
        assertTrue("Apply all, tapped again, still looks chosen", Screens.drawn(all).sameAs(unchosen));
    }

    /** My picture on the scribble, changed for the picker's recent one, is swapped in place: no second picture is added. */
    @Test
    public void aPictureChangedForARecentOneIsSwappedInPlace() throws Exception {
        Screens.loggedInHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        EditVideoScribeActivity editor = scribbleEditor();
        // My picture, from the local pictures; the picker keeps it as a recent one.
        tapShown(editor.findViewById(R.id.iv_scribe_add_pic));
        SelectScribePicActivity pictures = Screens.started(SelectScribePicActivity.class, Screens.next(editor));
        tapShown(pictures.findViewById(R.id.tvLocalPic));
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(pictures));
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(new File(MakeFixture.photo("mine.png", MINE))));
        shadowOf(pick).receiveResult(Screens.forResult(pick).intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        assertTrue(Screens.waitFor(pictures::isFinishing));
        Screens.idle();
        com.syriRa.VCore.view.textScene.TextStickerView stickers = editor.findViewById(R.id.text_sticker_start_panel);
        int count = stickers.getCurSize();

        // Change, with my picture (in the preview's middle) tapped: the picker's recent tab, its picture tapped.
        Screens.frame(editor.getWindow().getDecorView());
        Screens.tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        Screens.idle();
        Object mine = stickers.getCurrentTextController();
        assertTrue(mine instanceof com.syriRa.VCore.view.textScene.PhotoController);
        tapShown(editor.findViewById(R.id.iv_menu_change));
        SelectScribePicActivity change = Screens.started(SelectScribePicActivity.class, Screens.next(editor));
        View tabs = change.findViewById(R.id.xTabLayout);
        assertTrue(Screens.waitFor(() -> MakeFixture.findByText(tabs, "最近") != null));
        tapShown(MakeFixture.findByText(tabs, "最近"));
        RecyclerView recent = change.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest.ScribePicLatestFragment)
                .findFirst().get().requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> recent.getChildCount() == 1));
        Screens.frame(recent); // the pager slides to the tab
        tapShown(recent.getChildAt(0));
        assertTrue(change.isFinishing());
        Screens.idle();
        assertEquals(count, stickers.getCurSize());
        assertTrue(stickers.getmTextControllers().contains(mine));
    }

    /** How many pixels of the picture are such. */
    private static int pixels(Bitmap picture, java.util.function.IntPredicate such) {
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (such.test(picture.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** My picture's colour. */
    private static final int MINE = 0xFFE53935;

    /** The pixel in the middle of the radio's circle, where its window draws it. */
    private static int dot(RadioButton radio) throws InterruptedException {
        int[] at = new int[2];
        Screens.shown(radio).getLocationInWindow(at);
        return Screens.drawnWindow(radio).getPixel(at[0] + radio.getCompoundPaddingLeft() / 2, at[1] + radio.getHeight() / 2);
    }
}
