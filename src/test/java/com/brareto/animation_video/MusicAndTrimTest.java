package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.dialog.VolumeDialog2;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.ui.MainActivity;
import com.brareto.simple_music_selector.MusicSelectDialog;
import com.brareto.simple_music_selector.fragment.LocalMusicFragment;
import com.brareto.simple_music_selector.fragment.MusicByTagFragment;
import com.brareto.simple_music_selector.model.ResponseMusic;
import com.brareto.video_trim.VideoTrimActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.AudioTranslateActivity;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syriRa.VCore.provider.ReceiverVoiceComposeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Music for the work from the editor's music picker, a song of the server's library and one of
 * the phone's own, which the editor hands to the app's audio translation (through the app's
 * provider /main_provider/mainFromVideoAnim), where a song without words gives no text; and a video
 * trimmed to a range on the trim screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // files decode as what they are: a song is no picture
public class MusicAndTrimTest {

    /** The phone's media store, holding one song. */
    public static class MediaStoreProvider extends ContentProvider {
        static String song;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "mine.mp3", song, "专辑", "歌手", 1000L, new File(song).length(), "audio/mpeg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The shown list of a page of the music picker, once it has rows. */
    private static RecyclerView rows(FragmentManager fm, Class<? extends Fragment> page) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the songs of " + page.getSimpleName(), () -> {
            Fragment shown = find(fm, page);
            View view = shown == null ? null : shown.requireView();
            list[0] = view instanceof RecyclerView ? (RecyclerView) view : view == null ? null : view.findViewById(R.id.rv_music_select_list);
            return list[0] != null && list[0].getAdapter() != null && !((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().isEmpty();
        });
        return list[0];
    }

    /** What the phone's media framework reads of a song: one second of audio. */
    private static void knowSong(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Opens the music picker on a tab from the editor's audio menu, on its ground with its close shown; a tap on the first
     * song plays it (a song of the library is downloaded first) and shows its use button, which the user taps then.
     */
    private static void pick(MainActivity editor, String menu, Class<? extends Fragment> page) throws InterruptedException {
        AnimVideoFixture.tapMenu(editor, "音频");
        AnimVideoFixture.tapMenu(editor, menu);
        FragmentManager fm = editor.getSupportFragmentManager();
        RecyclerView list = rows(fm, page);
        View sheet = AnimVideoFixture.sheet(editor, MusicSelectDialog.class); // its tabs and songs read on the sheet's own ground
        Screens.assertPicturesApart(((ImageView) Screens.shown(sheet.findViewById(R.id.close))).getDrawable()); // its close shows
        ResponseMusic song = (ResponseMusic) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        waitUntil("the song's file (a song of the library downloaded)", () -> song.localFilePath != null && new File(song.localFilePath).length() > 0);
        knowSong(song.localFilePath);
        View[] use = new View[1];
        waitUntil("the song's use button", () -> list.findViewHolderForAdapterPosition(0) != null
                && (use[0] = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_music_use)).isShown());
        tapShown(use[0]);
        waitUntil("the picker to close", () -> find(fm, MusicSelectDialog.class) == null);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void aSongOfTheLibraryAndOneOfThePhoneBecomeTheWorksMusic() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaStoreProvider.song = song.getPath();
        knowSong(song.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        com.syriRa.VCore.activity.edit.Edit2Fixture.login(); // the user of the app, whose files the translation keeps
        com.syriRa.VCore.activity.make_story_home.MakeFixture.playable(1000); // the player reads the translation's sound too

        MainActivity editor = null;
        for (String menu : new String[]{"音乐库", "本地音乐"}) { // each in a new work
            editor = Robolectric.buildActivity(MainActivity.class).setup().get();
            Scene scene = editor.getTimeline().getSelectedScene();
            assertTrue(scene.getBackground().getMusics().isEmpty());
            pick(editor, menu, menu.equals("音乐库") ? MusicByTagFragment.class : LocalMusicFragment.class);
            assertEquals(1, scene.getBackground().getMusics().size());
        }

        // The picked music is selected; its "识别字幕" hands the song to the app's audio translation, which finds no
        // words in it; the user's "手动同步" closes it and the work gets no text.
        int texts = editor.getTimeline().getSelectedScene().getCaptionGroup().getCaptionTracks().size();
        AnimVideoFixture.tapMenu(editor, "识别字幕");
        Intent translate = shadowOf(editor).getNextStartedActivity();
        assertEquals(AudioTranslateActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals(song.getPath(), translate.getStringExtra("path"));
        AudioTranslateActivity translation = Robolectric.buildActivity(AudioTranslateActivity.class, translate).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.dialog("音频文件识别到无字幕") != null, 20)); // the server is asked every 2 s
        tapShown(Screens.dialog("音频文件识别到无字幕").getActionButton(DialogAction.NEGATIVE));
        waitUntil("the translation to close", translation::isFinishing);
        assertEquals(texts, editor.getTimeline().getSelectedScene().getCaptionGroup().getCaptionTracks().size());
    }

    /**
     * 音频 → 语音合成: the app's text-to-voice screen, opened for its file, has each of its actions within reach (its page
     * scrolled to them as a finger does); the words typed there become a voice (the server's) that the work takes.
     */
    @Test
    public void wordsTypedOnTheVoiceScreenBecomeTheWorksVoice() throws Exception {
        com.syriRa.VCore.activity.edit.Edit2Fixture.login(); // the screen is the logged-in user's
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication()); // whose media reader reads the voice made
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnimVideoFixture.tapMenu(editor, "音频");
        AnimVideoFixture.tapMenu(editor, "语音合成");
        ReceiverVoiceComposeActivity receiver = Screens.started(ReceiverVoiceComposeActivity.class, Screens.next(editor));
        ShadowActivity.IntentForResult asked = Screens.forResult(receiver);
        CopyVoiceComposeEnterActvity voice = Screens.started(CopyVoiceComposeEnterActvity.class, asked.intent);
        TextView count = voice.findViewById(R.id.tv_total_num);
        waitUntil("the screen set up (after the user's membership is known)", () -> count.length() > 0);
        for (int action : new int[]{R.id.iv_back, R.id.tv_create_audio, R.id.iv_hide_keyboard, R.id.tv_half_s, R.id.tv_one_s, R.id.tv_two_s,
                R.id.tv_pre_play, R.id.tv_import_audio, R.id.layout_role, R.id.tv_speed, R.id.tv_timbre, R.id.tv_space, R.id.fl_choose_cv,
                R.id.fl_change_cv_speed, R.id.fl_edit_voice, R.id.fl_bg_music, R.id.tv_from_audio, R.id.tv_clear_text, R.id.iv_create_audio,
                R.id.pause0_3, R.id.pause0_5, R.id.pause1, R.id.pause1_5, R.id.pause2}) {
            Screens.shown(voice.findViewById(action));
        }
        // the canvas's title (双击编辑文字, white; 13/48 down its middle) stands out from the canvas's ground
        android.graphics.Bitmap canvas = Screens.drawn(Screens.shown(voice.findViewById(R.id.rl_view)));
        Screens.assertPicturesApart(new android.graphics.drawable.BitmapDrawable(voice.getResources(),
                android.graphics.Bitmap.createBitmap(canvas, canvas.getWidth() / 2 - 24, canvas.getHeight() * 13 / 48 - 24, 48, 48)));
        com.syriRa.VCore.activity.make_story_home.MakeFixture.aWhileLater(); // the screen takes a tap within a second of the menu's as a double tap
        ((EditText) voice.findViewById(R.id.et_voice_content)).setText("今天天气真好");
        tapShown(voice.findViewById(R.id.tv_create_audio));
        waitUntil("the voice made", voice::isFinishing);
        shadowOf(receiver).receiveResult(asked.intent, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        waitUntil("the work's voice", () -> editor.getTimeline().getSelectedScene().getBackground().getVoiceGroups().stream().mapToInt(List::size).sum() == 1);
        AnimVideoFixture.tapMenu(editor, "音量"); // the voice is the chosen clip: its volume sheet on its own ground
        View volume = AnimVideoFixture.sheet(editor, VolumeDialog2.class);
        Screens.assertPicturesApart(((ImageView) Screens.shown(volume.findViewById(R.id.iv_close))).getDrawable()); // its close shows a cross
    }


    @Test
    public void aVideoIsTrimmedToTheChosenRange() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.copy(new File("stubs/server/files/placeholder.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class)
                .putExtra("videoPath", video.getPath()).putExtra("minTime", 500).putExtra("maxTime", 60000);
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
        SeekBar start = trim.findViewById(R.id.sb_start);
        SeekBar end = trim.findViewById(R.id.sb_end);

        // A finger drags each bar's thumb from the middle along it: the start to half, the end to 0.8 of its width.
        slide(start, 0.5f);
        slide(end, 0.8f);
        tapShown(trim.findViewById(R.id.tv_confirm));
        assertEquals("0.3 s is too short", "视频不能短于0.5秒", ShadowToast.getTextOfLatestToast());

        slide(start, 0.1f);
        slide(end, 0.9f);
        tapShown(trim.findViewById(R.id.tv_confirm));
        waitUntil("the trimmed video", trim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertTrue(new File(shadowOf(trim).getResultIntent().getStringExtra("trimVideoPath")).length() > 0);
    }

    /** A finger's drag along the bar, from its middle to the fraction of its width. */
    private static void slide(SeekBar bar, float fraction) throws InterruptedException {
        Screens.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * fraction, bar.getHeight() / 2f);
    }
}
