package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.SceneManager;
import com.android.anima.config.option.AbstractSceneLoader;
import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.TxtAppearType;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter2;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import org.robolectric.annotation.GraphicsMode;
import com.syriRa.VCore.activity.edit.video_scribe.ScribbleVideoTest;
import com.syriRa.VCore.fragment.draft.DraftsFixture;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.zhihu.matisse.ui.MatisseActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.SpeedTxtEditActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, the photo video from the device's pictures to its export, its draft and that draft opened
 * again from the drafts list; job 6, the editors' text and music panels changing the work.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVideoTest {
    private FragmentActivity host;

    /** How long the device's sound files play. */
    private static final int SONG_MS = 2000;

    @Before
    public void setUp() throws Exception {
        // The app just installed: its settings are this device's, not the last test's that SpUtils keeps (a static).
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.syrira.common.utils.util.SpUtils.class, "INSTANCES").clear();
        host = device();
    }

    /** The frames (I420) that the device's encoder is given, kept while a test sets this list. */
    private static List<byte[]> encoded;

    /** A logged-in user's device, whose sound files play two seconds and whose codec encodes the export; gives a screen of it. */
    public static FragmentActivity device() throws Exception {
        FragmentActivity host = Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        encoded = null;
        // The host's codec encodes nothing unless given an encoder; this one writes a short sample per frame.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4 << 20, 64, (in, out) -> {
            if (encoded != null) {
                encoded.add(new byte[in.remaining()]);
                in.duplicate().get(encoded.get(encoded.size() - 1));
            }
            while (out.hasRemaining() && in.hasRemaining()) {
                out.put(in.get());
            }
            in.position(in.limit());
        }));
        return host;
    }

    /** The user taps the editor's first listed theme and waits for its preview. */
    public static void themed(EditPicVideoActivity editor) throws Exception {
        RecyclerView themes = editor.findViewById(R.id.rv_theme);
        tapShown(themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_item));
        previewed();
    }

    /** The local-music screen that the host opened: the device's file chooser gives a song of the device's (3 s), which goes back to the host; gives it. */
    public static File ownSongImported(Activity host) throws Exception {
        File song = new File(host.getCacheDir(), "own.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        Intent localPick = Screens.next(host);
        LocalImportMusicActivity local = Screens.started(LocalImportMusicActivity.class, localPick);
        tapShown(local.findViewById(R.id.findLocalMusicTv));
        shadowOf(local).receiveResult(Screens.next(local), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        shadowOf(host).receiveResult(localPick, shadowOf(local).getResultCode(), shadowOf(local).getResultIntent());
        return song;
    }

    /** A song of the device's, taken in the music picker's local music through the device's file chooser, is the work's music; gives it. */
    public static File ownSong(EditPicVideoActivity editor) throws Exception {
        tapShown(editor.findViewById(R.id.music_select_tv));
        Intent musicPick = Screens.next(editor);
        SelectMusicActivity musicPicker = Screens.started(SelectMusicActivity.class, musicPick);
        tapShown(musicPicker.findViewById(R.id.localMusicTv));
        File song = ownSongImported(musicPicker);
        shadowOf(editor).receiveResult(musicPick, shadowOf(musicPicker).getResultCode(), shadowOf(musicPicker).getResultIntent());
        previewed();
        return song;
    }

    /**
     * The editor's work, once previewed, exported: the movie is made, its music mixed in, and handed to the publish
     * screen. (The host's media reader cannot decode; it is told what a device's would read from the movie.)
     */
    public static StoryPublishActivity exported(EditPicVideoActivity editor) throws Exception {
        previewed();
        Edit2Fixture.media(AVFileEditor.getInstance().getProjectDir() + "/app-movie.mp4", 10000, 608, 608);
        tapShown(editor.findViewById(R.id.rightLl));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 30);
        return Screens.started(StoryPublishActivity.class, Screens.next(editor));
    }

    @After
    public void tearDown() {
        DeviceMedia.ROWS.clear();
        Screens.tearDown();
    }

    /** Runs the main looper until ready holds (the export works on other threads), for at most seconds of real time. */
    private static void waitFor(java.util.function.BooleanSupplier ready, int seconds) throws Exception {
        Screens.waitFor(ready, seconds);
    }

    /**
     * Waits, as a user must, while the editor works out its theme for the preview (a progress covers
     * the screen meanwhile; the work takes at least a second). The editors share one SceneManager,
     * which takes no new preview, and would export with that parser, until it is done.
     */
    public static void previewed() throws Exception {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 1100 && !parsing(), 10);
        assertFalse("the preview never got ready", parsing());
    }

    private static boolean parsing() {
        AbstractSceneLoader parser = ReflectionHelpers.getField(SceneManager.getInstance(), "mCurParser");
        return parser != null && parser.isParsing();
    }

    /**
     * Job 1: four photos picked (a GIF refused), a theme and one's own song, the export to the publish
     * screen (its publish for members), its draft, the draft edited and exported again from the drafts list's album
     * tab, and deleted there; the drafts then say there are none.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the empty drafts' words are drawn as on a device
    public void photosToExportToDraftAndBack() throws Exception {
        for (int i = 0; i < 4; i++) {
            DeviceMedia.add(EditorJobsTest.photo("pv" + i + ".png"), "image/png");
        }
        DeviceMedia.add(EditorJobsTest.photo("pv.gif"), "image/gif");
        Robolectric.setupContentProvider(DeviceMedia.class, "media");

        // The picker lists the device's pictures; a GIF is refused, four photos are taken.
        SelectPhotoActivity picker = EditorJobsTest.photoPicker();
        RecyclerView grid = picker.findViewById(R.id.rv_content);
        Edit2Fixture.waitFor(() -> grid.getAdapter().getItemCount() == 5, 5);
        for (int i = 0; i < 5; i++) {
            tapShown(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_local_pic));
            Screens.idle();
        }
        assertEquals("此图片格式不支持哦", Screens.toast());
        tapShown(picker.findViewById(R.id.ib_right));
        Edit2Fixture.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null, 10);
        EditPicVideoActivity editor = Screens.started(EditPicVideoActivity.class, Screens.next(picker));
        tapShown(Screens.guide(editor)); // its first opening's guide, tapped away
        previewed();
        // A title shot (the user's name) leads the four photos.
        assertEquals(5, AVFileEditor.getInstance().getAv().getShotImages().size());

        // A theme, then a song of one's own.
        themed(editor);
        int theme = AVFileEditor.getInstance().getAv().getTheme().getIndex();
        File song = ownSong(editor);
        assertEquals(song.getAbsolutePath(), AVFileEditor.getInstance().getTheme().getMusicFilePath());

        StoryPublishActivity publish = exported(editor);
        Story story = (Story) publish.getIntent().getSerializableExtra("story");
        assertTrue(new File(story.location, "vcore-movie.mp4").length() > 0);
        // Its first opening's tip (keep a draft before publishing) is closed by its button.
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", tip.getTitleView().getText().toString());
        tapShown(tip.getActionButton(DialogAction.POSITIVE));

        // Its cover tapped, the picker's row has a column for each shot but the first (no empty one after them); its
        // button sets the cover.
        tapShown(publish.findViewById(R.id.view_set_cover));
        View covers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView shots = Screens.shown(covers.findViewById(R.id.gv_images));
        assertEquals(4, shots.getAdapter().getCount());
        assertEquals(4, shots.getNumColumns());
        assertEquals(shots.getWidth(), shots.getChildAt(3).getRight());
        tapShown(covers.findViewById(R.id.tv_setcover));
        MakeFixture.aWhileLater();

        // Published: a story is described before it goes; then, the server giving no free HD publish (its count is 0) to
        // a user who is no member, the member offer opens and the story waits on the publish screen (unpaid).
        tapShown(publish.findViewById(R.id.view_publish));
        assertEquals("请描述一下吧", Screens.toast());
        ((EditText) publish.findViewById(R.id.et_desc)).setText("holiday");
        MakeFixture.aWhileLater(); // a second tap within its guard's while would not count
        tapShown(publish.findViewById(R.id.view_publish));
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null, 10);
        assertEquals(NewMemberInfoActivity.class.getName(), Screens.next(publish).getComponent().getClassName());
        assertFalse(publish.isFinishing());

        // Into the drafts instead, titled.
        ((EditText) publish.findViewById(R.id.et_title)).setText("holiday album");
        tapShown(publish.findViewById(R.id.rightLl));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Screens.idle();

        // The drafts list's music album tab opens it again in the editor.
        ShortVideoDraftActivity drafts = DraftsFixture.albumDrafts();
        ListView list = DraftsFixture.albumList(drafts);
        assertEquals(1, list.getAdapter().getCount());
        View row = DraftsFixture.shownRow(list);
        assertEquals("holiday album", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Its delete, cancelled, keeps it.
        tapShown(row.findViewById(R.id.tv_delete));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        assertEquals(1, list.getAdapter().getCount());
        assertNull("the editor let the exported work go", AVFileEditor.getInstance().getAv());
        Screens.tapShown(DraftsFixture.shownRow(list).findViewById(R.id.btn_edit));
        Edit2Fixture.waitFor(() -> shadowOf(drafts).peekNextStartedActivity() != null, 10);
        Intent again = Screens.next(drafts);
        assertTrue(again.getBooleanExtra("isDraft", false));
        EditPicVideoActivity reopened = Screens.started(EditPicVideoActivity.class, again);
        previewed();
        AV av = AVFileEditor.getInstance().getAv();
        assertEquals(5, av.getShotImages().size());
        assertEquals(theme, av.getTheme().getIndex());
        assertEquals(song.getAbsolutePath(), av.getTheme().getMusicFilePath());
        assertFalse(reopened.isFinishing());

        // Exported again from the draft.
        Edit2Fixture.media(AVFileEditor.getInstance().getProjectDir() + "/app-movie.mp4", 10000, 608, 608);
        tapShown(reopened.findViewById(R.id.rightLl));
        waitFor(() -> shadowOf(reopened).peekNextStartedActivity() != null, 30);
        Intent republish = Screens.next(reopened);
        assertNotNull("not exported again", republish);
        assertTrue(republish.getBooleanExtra("isDraft", false));
        assertEquals(story.location, ((Story) republish.getSerializableExtra("story")).location);

        // Back on the drafts (the device's back key leaves the editor), the draft is deleted once confirmed.
        Screens.back(reopened);
        assertTrue(reopened.isFinishing());
        tapShown(DraftsFixture.shownRow(list).findViewById(R.id.tv_delete));
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Screens.idle();
        ListView after = DraftsFixture.albumList(drafts);
        assertEquals(0, after.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) after.getParent()).findViewById(R.id.ll_empty).getVisibility());
        // The short video tab, without drafts too, says so and offers 去制作, both reading on their grounds.
        tapShown(MakeFixture.findByText(drafts.findViewById(R.id.xTabLayout), "短视频"));
        Screens.frame(drafts.getWindow().getDecorView());
        View none = drafts.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.syriRa.VCore.fragment.draft.ShortVideoDraftFragment)
                .findFirst().get().requireView().findViewById(R.id.ll_empty);
        Screens.assertLettersRead(Screens.shown((TextView) MakeFixture.findByText(none, "还没有草稿")));
        Screens.assertLettersRead(Screens.shown(none.findViewById(R.id.tv_make)));
    }

    /**
     * Job 1's drafts: a song-effect work kept as a draft on leaving its editor is exported from its row's menu in the
     * drafts' short video tab; once its link is made, the drafts, opened again, list it under its own name.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void draftExportedKeepsItsName() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage, mounted
        EditVideoMusicEffectActivity song = EditorJobsTest.songEditor();
        tapShown(song.findViewById(R.id.iv_close));
        tapShown(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(Screens.waitFor(song::isFinishing, 10));
        ShortVideoDraftActivity drafts = DraftsFixture.drafts();
        View row = ((RecyclerView) drafts.findViewById(R.id.rvShortVideoDraft)).findViewHolderForAdapterPosition(1).itemView;
        String name = ((TextView) Screens.shown(row.findViewById(R.id.tvTitle))).getText().toString();
        tapShown(row.findViewById(R.id.tvMore));
        Screens.idle();
        tapShown(((DialogFragment) drafts.getSupportFragmentManager().findFragmentByTag("SelectEditDraftDialog")).requireView().findViewById(R.id.tvOutputDraft));
        boolean linked = Screens.waitFor(() -> "草稿箱链接已经复制成功\n快去分享给好友一起创作视频吧~".equals(Screens.toast()), 30);
        assertTrue("not exported, last toast: " + Screens.toast(), linked);
        MakeFixture.aWhileLater(); // the main screen takes no tap within a while of the last
        RecyclerView again = DraftsFixture.drafts().findViewById(R.id.rvShortVideoDraft);
        assertEquals(name, ((TextView) again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * Job 6: the editors' panels. From the photo video's editor the story editor opens its caption
     * screen, whose style panel changes the title's size and colour and whose text box its words; all
     * of it lands in the work (a size past the largest is refused). The music panel cuts a song for
     * the video cutter's work.
     */
    @Test
    public void panelsChangeTheWork() throws Exception {
        EditPicVideoActivity editor = EditorJobsTest.photoEditor();
        previewed();
        // The list's first theme is taken first: the work's own blurs a captioned frame through OpenGL (a device has
        // it, the host has not), so its preview would fail there and leave its progress over the editor.
        RecyclerView themes = editor.findViewById(R.id.rv_theme);
        AVTheme other = ((ThemeAdapter2) themes.getAdapter()).getThemes().get(0);
        assertNotEquals(AVFileEditor.getInstance().getAv().getTheme().getIndex(), other.getIndex());
        themed(editor);

        tapShown(editor.findViewById(R.id.menu_edit));
        Intent storyIntent = Screens.next(editor);
        EditPicStoryActivity story = Screens.started(EditPicStoryActivity.class, storyIntent);
        tapShown(Screens.guide(story)); // its first opening's guide, tapped away
        // Its title page's cover, title switch and title lie whole on the screen (they lay below it, 0 px high).
        View title = story.findViewById(R.id.image_viewpager).findViewWithTag(AVFileEditor.getInstance().getShotImage(0));
        for (int id : new int[]{R.id.ll_set_video_cover, R.id.ll_text_title, R.id.cb_text_title, R.id.tv_story_title}) {
            Screens.assertWhole(title.findViewById(id));
        }
        RecyclerView menu = story.findViewById(R.id.menu_recylerview);
        tapShown(menu.findViewHolderForAdapterPosition(0).itemView); // captions
        Intent textIntent = Screens.next(story);
        PhotoTextActivity text = Screens.started(PhotoTextActivity.class, textIntent);

        ((EditText) text.findViewById(R.id.et_content)).setText("Summer");
        EditorJobsTest.drag(Screens.shown(text.findViewById(R.id.sb_txt_size)), 1f); // to its end
        assertEquals("200", ((TextView) text.findViewById(R.id.tv_txt_size)).getText().toString());
        tapShown(text.findViewById(R.id.iv_add_size));
        assertEquals("字体大小已经最大啦", Screens.toast());
        RecyclerView colors = text.findViewById(R.id.recylerview_color);
        tapShown(colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_icon));
        String colour = TextColorUtil.getTextColorsWithTransport(false).get(2).color;
        tapShown(text.findViewById(R.id.rightLl));
        assertTrue(text.isFinishing());

        shadowOf(story).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        Screens.idle();
        tapShown(story.findViewById(R.id.btn_edit_confirm));
        assertTrue(story.isFinishing());
        shadowOf(editor).receiveResult(storyIntent, shadowOf(story).getResultCode(), shadowOf(story).getResultIntent());
        previewed();

        AV av = AVFileEditor.getInstance().getAv();
        assertEquals("Summer", av.getShotImages().get(0).getPhotoDesc());
        assertEquals(200f, av.getShotImageTextStyleList().get(0).getSize(), 0f);
        assertEquals(colour, av.getShotImageTextStyleList().get(0).getColor());

        assertEquals(other.getIndex(), av.getTheme().getIndex());
        // The user leaves the editor (back, and gives the work up), so the main screen asks to resume nothing.
        Screens.back(editor);
        tapShown(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(editor.isFinishing());

        // The music panel, on the video cutter's picture (from the home tab's tools): it cuts a song of the device's for the work.
        CropVideoEnterActivity crop = Screens.started(CropVideoEnterActivity.class, Screens.next(MakeFixture.homeTool("抠视频")));
        SelectMediaActivity media = Screens.started(SelectMediaActivity.class, Screens.next(crop));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(EditorJobsTest.photo("crop.png")));
        shadowOf(media).receiveResult(Screens.next(media), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        NewSelectAndCutMusicDlg[] dlg = new NewSelectAndCutMusicDlg[1];
        waitFor(() -> (dlg[0] = (NewSelectAndCutMusicDlg) crop.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().orElse(null)) != null, 5);
        assertNotNull("no music panel, last toast: " + Screens.toast(), dlg[0]);
        // It opens the online music at once; the user goes back and takes a song from the device.
        Intent online = Screens.next(crop);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        Screens.back(list);
        shadowOf(crop).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        tapShown(dlg[0].getView().findViewById(R.id.tv_local_music));
        File song = new File(host.getCacheDir(), "panel.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        Edit2Fixture.media(song.getAbsolutePath(), 3000, 0, 0);
        Edit2Fixture.chooseLocalSong(crop, song);
        tapShown(dlg[0].getView().findViewById(R.id.btn_confirm));
        waitFor(() -> ReflectionHelpers.getField(crop, "shortMusic") != null, 10);
        ShortMusic chosen = ReflectionHelpers.getField(crop, "shortMusic");
        assertNotNull("no music chosen, last toast: " + Screens.toast(), chosen);
        assertEquals("panel", chosen.getTitle());
        assertTrue(new File(chosen.getCut_music()).length() > 0);
    }

    /** The text video's editor from the make screen's tool, its song's words typed ("Hello"), the size panel's ratio taken (9:16 is size 8). */
    private static VideoShowMainActivity textVideoEditor(int ratio, int size) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A player started before it has a sound reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoShowSelectAudioActivity audio = ScribbleVideoTest.songWithoutWords("文字视频");
        VideoShowMainActivity editor = Screens.started(VideoShowMainActivity.class, Screens.next(audio));
        Intent lines = Screens.next(editor);
        SpeedTxtEditActivity edit = Screens.started(SpeedTxtEditActivity.class, lines);
        tapShown(Screens.guide(edit)); // its first opening's guide, tapped away, and then its tip on the words' size
        MaterialDialog tip = Screens.dialog("1.文字个数越少，字体号越大；\n2.点击文字就进行编辑；\n3.文字可以修改颜色和字体");
        assertNotNull("no tip on the words' size, latest dialog: " + ShadowDialog.getLatestDialog(), tip);
        assertEquals("温馨提示", tip.getTitleView().getText().toString());
        tapShown(tip.getActionButton(DialogAction.POSITIVE));
        tapShown(edit.findViewById(R.id.ll_edit_layout));
        NewPhotoTextActivity text = Screens.started(NewPhotoTextActivity.class, Screens.next(edit));
        ((EditText) text.findViewById(R.id.et_content)).setText("Hello");
        tapShown(text.findViewById(R.id.rightLl));
        Screens.idle();
        tapShown(edit.findViewById(R.id.rightLl));
        shadowOf(editor).receiveResult(lines, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        previewed();
        assertEquals(100, AVFileEditor.getInstance().getAv().getTheme().getIndex());
        assertEquals("Hello", AVFileEditor.getInstance().getAv().getShotImages().get(1).getPhotoDesc());
        // The size panel: the user takes the ratio, and the work has that size; the picture under the words keeps its own.
        View sizes = editor.getSupportFragmentManager().findFragmentByTag("videoSize").getView();
        assertTrue("the sizes are no ratios: " + Screens.words(sizes), Screens.words(sizes).contains("9:16"));
        File ground = new File(AVFileEditor.getInstance().getAv().getBgImgPath());
        byte[] picture = Files.readAllBytes(ground.toPath());
        tapShown(sizes.findViewById(ratio));
        assertTrue(((RadioButton) sizes.findViewById(ratio)).isChecked());
        tapShown(sizes.findViewById(R.id.tv_select));
        previewed();
        assertEquals(size, AVFileEditor.getInstance().getAv().getScreenSize());
        assertArrayEquals("the picture under the words was written over", picture, Files.readAllBytes(ground.toPath()));
        tapShown(Screens.guide(editor)); // the editor's first opening's guide, under the panel, tapped away
        return editor;
    }

    /** The text video taken in 16:9 gets the wide ground as a picture of its own; the picture it had is not written over. */
    @Test
    public void textVideoInAnotherSize() throws Exception {
        textVideoEditor(R.id.rb_16_9, 1);
        assertTrue(new File(AVFileEditor.getInstance().getAv().getBgImgPath()).isFile());
    }

    /**
     * The text video's editor lies whole on the screen, its words read; Video bg takes a served background (1 s), cut
     * to the canvas, on to its editor, whose OK writes the words over it into the video for publishing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textVideoOnAVideoBackground() throws Exception {
        VideoShowMainActivity editor = textVideoEditor(R.id.rb_9_16, 8);
        int[] tools = {R.id.iv_video_show_music_select, R.id.iv_video_show_background, R.id.iv_video_show_cover,
                R.id.iv_video_show_volume, R.id.iv_video_show_theme};
        // Every tool lies whole on the screen, and the background's panel, which its tool opens, with its words read.
        Screens.assertWhole(editor.findViewById(R.id.iv_ok), editor.findViewById(R.id.iv_video_show_edit), editor.findViewById(R.id.iv_change_voice), editor.findViewById(R.id.iv_txt_ani));
        for (int tool : tools) {
            Screens.assertWhole(editor.findViewById(tool));
        }
        tapShown(editor.findViewById(R.id.iv_video_show_background));
        for (int tap : new int[]{R.id.tv_local_photo, R.id.tv_photo_scene, R.id.iv_video_bg, R.id.iv_alpha, R.id.btn_background_close, R.id.iv_change_voice, R.id.iv_txt_ani}) {
            Screens.assertWhole(editor.findViewById(tap));
            Screens.assertLettersRead(editor.findViewById(tap));
        }
        tapShown(editor.findViewById(R.id.btn_background_close));
        // Video bg: a served background (1 s), cut to the canvas, goes on to its editor.
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication()); // the device reads the videos it downloads
        tapShown(editor.findViewById(R.id.iv_video_show_background));
        tapShown(editor.findViewById(R.id.iv_video_bg));
        Intent choose = Screens.next(editor);
        com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity bgs = Screens.started(com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity.class, choose);
        android.widget.GridView[] grid = new android.widget.GridView[1];
        assertTrue(Screens.waitFor(() -> bgs.findViewById(R.id.musicGv) != null
                && (grid[0] = ((com.syriRa.VCore.view.pullfresh.PullToRefreshHeaderGridView) bgs.findViewById(R.id.musicGv)).getRefreshableView()).getChildCount() > 0, 10));
        List<TextView> words = new ArrayList<>(); // the tabs' words read
        Screens.shownTexts(bgs.findViewById(R.id.label_tablayout), words);
        words.forEach(Screens::assertLettersRead);
        tapShown(grid[0].getChildAt(0));
        waitFor(() -> shadowOf(bgs).peekNextStartedActivity() != null, 30);
        Intent cutting = Screens.next(bgs);
        com.syriRa.VCore.activity.make_ae.CutVideoActivity cut = Screens.started(com.syriRa.VCore.activity.make_ae.CutVideoActivity.class, cutting);
        tapShown(cut.findViewById(R.id.titlebar_iv_right));
        waitFor(cut::isFinishing, 30);
        shadowOf(bgs).receiveResult(cutting, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        shadowOf(editor).receiveResult(choose, shadowOf(bgs).getResultCode(), shadowOf(bgs).getResultIntent());
        VideoAndTextAniMainActivity onVideo = Screens.started(VideoAndTextAniMainActivity.class, Screens.next(editor));
        tapShown(Screens.dialog("文字视频增加动态背景， 若是中低配置手机在预览时会有卡顿；但是合成视频后是正常流畅的；").getActionButton(DialogAction.POSITIVE)); // its tip on the preview
        // the background made ready for its preview; OK writes the words over it, as long as they are, to publishing
        assertTrue(Screens.waitFor(() -> Screens.onTop(onVideo.findViewById(R.id.iv_ok)), 30));
        // A user reads the new screen before OK, which, like the cut's ✓, takes no tap within a second (real time) of
        // the last one taken (StoryPublishActivity.isDoubleClick); a quick run reached it in 0.9 s.
        MakeFixture.aWhileLater();
        tapShown(onVideo.findViewById(R.id.iv_ok));
        waitFor(() -> shadowOf(onVideo).peekNextStartedActivity() != null, 120);
        Intent publish = Screens.next(onVideo);
        assertNotNull("not exported, last toast: " + Screens.toast(), publish);
        Story story = org.robolectric.util.ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        File still = new File(onVideo.getCacheDir(), "still.png");
        assertEquals(0, FFmpeg.execute("-ss 1 -i " + story.url + " -frames:v 1 -y " + still, " "));
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        // as long as the song the words are laid on, give or take the last packets that the background's copied cut keeps whole
        assertEquals("the video is not as long as its song", SONG_MS / 1000f, FFmpegUtil.getDurationMillis(story.url) / 1000f, 0.25f);
        int ground = frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 3 / 10), white = 0;
        assertTrue("no background under the words: " + Integer.toHexString(ground), Color.red(ground) + Color.green(ground) + Color.blue(ground) > 150 && Color.red(ground) < 200);
        for (int x = 0; x < frame.getWidth(); x++) {
            white += Color.red(frame.getPixel(x, frame.getHeight() / 2)) > 230 && Color.blue(frame.getPixel(x, frame.getHeight() / 2)) > 230 ? 1 : 0;
        }
        assertTrue("no words on the background: " + white + " white pixels across its middle", white > 50);
    }

    /**
     * Job 1's text video, from the make screen's tool: its song has no words heard, so the editor opens its line
     * page, where the words are typed; they are laid on the text theme in the size taken (9:16), given a style and an
     * animation, and exported to publishing as a text video.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its tools' pictures and sheets' words are drawn as on a device
    public void textVideoExports() throws Exception {
        VideoShowMainActivity editor = textVideoEditor(R.id.rb_9_16, 8);
        // The tools say what they are, each its own picture: music, background, cover, volume, theme.
        int[] tools = {R.id.iv_video_show_music_select, R.id.iv_video_show_background, R.id.iv_video_show_cover,
                R.id.iv_video_show_volume, R.id.iv_video_show_theme};
        android.graphics.drawable.Drawable[] looks = new android.graphics.drawable.Drawable[tools.length];
        for (int i = 0; i < tools.length; i++) {
            looks[i] = ((ImageView) editor.findViewById(tools[i])).getDrawable();
        }
        Screens.assertPicturesApart(looks);
        // The volume sheet lies on its own ground, its words read; Confirm closes it.
        tapShown(editor.findViewById(R.id.iv_video_show_volume));
        Screens.idle();
        View volume = editor.getSupportFragmentManager().findFragmentByTag("slectVolumDlg").getView();
        MakeFixture.assertOnItsGround(volume);
        tapShown(volume.findViewById(R.id.btn_confirm));
        Screens.idle();
        // The style tool: the second style picked, its picture is the video's background and its colours the words'.
        tapShown(editor.findViewById(R.id.iv_video_show_theme));
        Screens.idle();
        DialogFragment styles = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("changeThemeStyle");
        RecyclerView list = styles.getView().findViewById(R.id.recyclerView);
        assertTrue("the second style is not on the screen", Screens.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && ((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_style_img)).getDrawable() != null, 10));
        View style = list.findViewHolderForAdapterPosition(1).itemView;
        int picked = Screens.most(Screens.drawn(style.findViewById(R.id.item_style_img)));
        tapShown(style);
        assertTrue("the style was not applied", Screens.waitFor(() -> !styles.isAdded(), 30));
        AV work = AVFileEditor.getInstance().getAv();
        assertEquals(Integer.toHexString(picked), Integer.toHexString(Screens.most(BitmapFactory.decodeFile(work.getBgImgPath()))));
        assertEquals("#FFF176", work.getShotImageTextStyleList().get(1).getColor());
        previewed();
        // 文字动画: its sheet lists the words and the animations; "Hello" given the third, the work has it; then the
        // list pushed up by a finger to its last animation, which the work takes instead.
        tapShown(editor.findViewById(R.id.iv_txt_ani));
        Screens.idle();
        DialogFragment animations = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("changeTxtAni");
        RecyclerView texts = Screens.shown(animations.getView().findViewById(R.id.rv_txts));
        RecyclerView kinds = Screens.shown(animations.getView().findViewById(R.id.rv_ani));
        tapShown(texts.findViewHolderForAdapterPosition(0).itemView);
        TextView kind = kinds.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title);
        tapShown(kind);
        Screens.assertMarkedOnly(kinds, 2, R.id.tv_title);
        assertEquals(kind.getText().toString(), TxtAppearType.getType(work.getShotImages().get(1).getExtra("key_shot_txt_appear_type")).typeName);
        int last = kinds.getAdapter().getItemCount() - 1;
        for (int i = 0; i < 5 && kinds.findViewHolderForAdapterPosition(last) == null; i++) {
            Screens.drag(kinds, kinds.getWidth() / 2f, kinds.getHeight() * 0.9f, kinds.getWidth() / 2f, kinds.getHeight() * 0.1f);
        }
        assertNotNull("the last animation never shows", kinds.findViewHolderForAdapterPosition(last));
        String name = ((TextView) kinds.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_title)).getText().toString();
        tapShown(kinds.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_title));
        Screens.back(animations.getDialog());
        assertEquals(name, TxtAppearType.getType(work.getShotImages().get(1).getExtra("key_shot_txt_appear_type")).typeName);
        previewed();

        Edit2Fixture.media(AVFileEditor.getInstance().getProjectDir() + "/app-movie.mp4", 3000, 1088, 1920); // its 9:16 canvas
        encoded = new ArrayList<>(); // each frame the export draws
        tapShown(editor.findViewById(R.id.iv_ok));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 30);
        Intent publish = Screens.next(editor);
        assertNotNull("not exported, last toast: " + Screens.toast(), publish);
        assertEquals(StoryPublishActivity.class.getName(), publish.getComponent().getClassName());
        Story story = (Story) publish.getSerializableExtra("story");
        assertEquals(MakeType.VIDEO_TXT_VIDEO.getEnterParams(), story.getEnter_param());
        assertTrue(new File(story.location, "vcore-movie.mp4").length() > 0);
        // Halfway into its 9-frame entrance, "Hello" (what differs from the plain ground) lies whole in the right half of the 720 px wide video.
        byte[] halfway = encoded.get(4);
        int left = 720;
        for (int i = 0; i < halfway.length * 2 / 3; i++) {
            left = halfway[i] != halfway[0] ? Math.min(left, i % 720) : left;
        }
        assertTrue("the exported video's 'Hello' does not come in from the right as the chosen " + name + " does: halfway in, its words start at x "
                + left + " of 720", left > 360);
    }

    /** The device's media store, answering the picker's queries with the pictures added. */
    public static class DeviceMedia extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();
        private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration", "bucket_id",
                "bucket_display_name", MediaStore.MediaColumns.DATA};

        static void add(File file, String mime) {
            ROWS.add(new Object[]{ROWS.size() + 1L, file.getName(), mime, file.length(), 0L, "1", "Camera", file.getPath()});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String last = uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("/audio/")) {
                return cursor; // the device has pictures only
            }
            for (Object[] row : ROWS) {
                if (last != null && last.matches("\\d+") && Long.parseLong(last) != (Long) row[0]) {
                    continue;
                }
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
