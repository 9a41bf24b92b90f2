package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.anima.model.AVTheme;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.brareto.ui.crop_shape.CropShapeView;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter2;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.crop_picture.CropPictureEverythingActivity;
import com.syriRa.VCore.activity.edit.fragment.MaskEditFragment;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.video_cover.VideoCover2Fragment;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.view.pullfresh.PullToRefreshHeaderGridView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

/** The main editors' jobs, each opened the way its calling screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost();
        // Media files are read as a device reads them: those written here are two seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A two-second 160x120 video with sound, made by ffmpeg, and known to the metadata reader. */
    public static File video(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=2:size=160x120:rate=10 -f lavfi -i sine=duration=2"
                + " -pix_fmt yuv420p -shortest -y " + file.getAbsolutePath(), " "));
        known(file.getAbsolutePath());
        return file;
    }

    /** Tells the metadata reader about a video that ffmpeg wrote (two seconds, 160x120, with sound). */
    static void known(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** Runs the main looper until ready holds (work on other threads posts back), at most 20 s. */
    static void waitFor(BooleanSupplier ready) throws Exception {
        Screens.waitFor(ready, 20);
    }

    /** The make screen's tools tab, after the main screen took the server's settings as it starts (which cutter to use). */
    static MakeStoryActivity toolsTab() throws InterruptedException {
        MakeStoryActivity make = MakeFixture.openMake();
        Screens.tapShown(make.findViewById(R.id.btn_tools));
        return make;
    }

    /** The tools tab's tool tapped; gives the screen that the make screen opened. */
    public static Intent tool(int id) throws Exception {
        MakeStoryActivity make = toolsTab();
        tapShownOnTab(make, id);
        return Screens.next(make);
    }

    /** The make screen's tab slid in and scrolled to the view, as the user sees it, and the view tapped. */
    private static void tapShownOnTab(MakeStoryActivity make, int id) throws Exception {
        Screens.frame(make.getWindow().getDecorView());
        Screens.tapShown(make.findViewById(id));
    }

    /** In the video picker that the tool opened, Matisse answers with the video and the cutter takes all of it; gives the cut file. */
    static String pickVideo(Activity tool, File video) throws Exception {
        SelectMatisseVideoActivity pick = Screens.started(SelectMatisseVideoActivity.class, Screens.next(tool));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(video));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        Intent cutIntent = Screens.next(pick);
        NewCutVideoActivity cut = Screens.open(NewCutVideoActivity.class, cutIntent);
        framesShown(cut);
        MakeFixture.aWhileLater(); // a tick within a second of the make button's would count as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        waitFor(() -> shadowOf(cut).getResultIntent() != null);
        String cutPath = shadowOf(cut).getResultIntent().getStringArrayListExtra("videoFinalPath").get(0);
        known(cutPath);
        shadowOf(pick).receiveResult(cutIntent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        return cutPath;
    }

    /** The cutter once it shows the picked video's frames along its timeline, as the user waits for before the tick. */
    static void framesShown(NewCutVideoActivity cut) throws Exception {
        assertTrue(Screens.waitFor(() -> {
            VideoTrimmerView trimmer = cut.findViewById(R.id.trimmer_view);
            return trimmer != null && !trimmer.getIsLoading();
        }, 20));
    }

    /** The tools tab's cover tool: it asks for a video, and its picker covers it until the video is picked and cut. */
    static SetVideoCover2Activity coverTool(File video) throws Exception {
        Intent intent = tool(R.id.ll_item_tools_cover);
        assertEquals(SetVideoCover2Activity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SetVideoCover2Activity> cover = Robolectric.buildActivity(SetVideoCover2Activity.class, intent).setup();
        Screens.idle();
        cover.pause().stop();
        String cut = pickVideo(cover.get(), video);
        for (int i = 0; i < 10; i++) { // the device's decoder gives the cut video's frames at the tenths the strips take
            ShadowMediaMetadataRetriever.addFrame(org.robolectric.shadows.util.DataSource.toDataSource(cut), i * 200000L,
                    Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
        cover.restart().resume();
        // The user waits for the start and end covers' strips of the video's frames.
        assertTrue(Screens.waitFor(() -> framesShown(cover.get().startCoverFragment) && framesShown(cover.get().endCoverFragment), 20));
        return cover.get();
    }

    /** Whether the cover page shows its strip of the video's frames. */
    private static boolean framesShown(VideoCover2Fragment page) {
        View strip = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.sl_video_cover_select);
        RecyclerView frames = strip == null ? null : (RecyclerView) ((ViewGroup) strip).getChildAt(0);
        return frames != null && frames.getAdapter() != null && frames.getAdapter().getItemCount() > 0;
    }

    /** The make screen's music album tab: its 1:1 1080p format opens the photo picker. */
    static SelectPhotoActivity photoPicker() throws Exception {
        MakeStoryActivity make = MakeFixture.openMake();
        Screens.tapShown(make.findViewById(R.id.btn_album));
        tapShownOnTab(make, R.id.layout_1_1_1080);
        return Screens.started(SelectPhotoActivity.class, Screens.next(make));
    }

    /** Four photos of the device's, picked in the photo picker: the photo video's editor opens on them. */
    public static EditPicVideoActivity photoEditor() throws Exception {
        PhotoVideoTest.DeviceMedia.ROWS.clear();
        for (int i = 0; i < 4; i++) {
            PhotoVideoTest.DeviceMedia.add(photo("d" + i + ".png"), "image/png");
        }
        Robolectric.setupContentProvider(PhotoVideoTest.DeviceMedia.class, "media");
        SelectPhotoActivity picker = photoPicker();
        RecyclerView grid = picker.findViewById(R.id.rv_content);
        Edit2Fixture.waitFor(() -> grid.getAdapter().getItemCount() == 4, 5);
        for (int i = 0; i < 4; i++) {
            tapShown(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_local_pic));
            Screens.idle();
        }
        Screens.tapShown(picker.findViewById(R.id.ib_right));
        Edit2Fixture.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null, 10);
        PhotoVideoTest.DeviceMedia.ROWS.clear(); // picked: the next test's device has its own
        EditPicVideoActivity editor = Screens.started(EditPicVideoActivity.class, Screens.next(picker));
        tapShown(Screens.guide(editor)); // its first opening's guide, tapped away
        return editor;
    }

    /** Job 1: photos picked for a photo video open in the editor, where a theme and its music are picked. */
    @Test
    public void photoVideo() throws Exception {
        SelectPhotoActivity picker = photoPicker();
        // Too few photos: the picker asks for at least four.
        Screens.tapShown(picker.findViewById(R.id.ib_right));
        assertEquals("选择图片不能低于4张", Screens.toast());

        // A while later, four of the device's photos picked from the make screen: the editor opens on them.
        MakeFixture.aWhileLater();
        EditPicVideoActivity editor = photoEditor();
        assertEquals(5, AVFileEditor.getInstance().getAv().getShotImages().size()); // a title shot, then the four
        RecyclerView themes = editor.findViewById(R.id.rv_theme);
        AVTheme first = ((ThemeAdapter2) themes.getAdapter()).getThemes().get(0);
        tapShown(Screens.shown(themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_item)));
        waitFor(() -> AVFileEditor.getInstance().getAv().getTheme() != null
                && AVFileEditor.getInstance().getAv().getTheme().getIndex() == first.getIndex());
        assertEquals(first.getIndex(), AVFileEditor.getInstance().getAv().getTheme().getIndex());
        assertEquals(first.getMusicAuthor() + " " + first.getMusicName(),
                ((TextView) editor.findViewById(R.id.music_name_tv)).getText().toString());
    }

    /** Job 1's album list: the photo picker's title drops the device's albums down on a ground of their own, their names read on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list is drawn as on a device
    public void theAlbumListLiesOnItsGround() throws Exception {
        PhotoVideoTest.DeviceMedia.ROWS.clear();
        PhotoVideoTest.DeviceMedia.add(photo("album.png"), "image/png");
        Robolectric.setupContentProvider(PhotoVideoTest.DeviceMedia.class, "media");
        SelectPhotoActivity picker = photoPicker();
        // its to-top, which opens the preview, says so (not the generic ⊽)
        assertNotEquals(android.R.drawable.ic_menu_more, shadowOf(((ImageView) picker.findViewById(R.id.btn_to_top)).getDrawable()).getCreatedFromResId());
        tapShown(picker.findViewById(R.id.tv_title));
        android.widget.PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(albums != null && albums.isShowing());
        android.widget.ListView names = albums.getContentView().findViewById(R.id.listView);
        waitFor(() -> names.getChildCount() > 0);
        MakeFixture.assertOnItsGround(albums.getContentView());
        PhotoVideoTest.DeviceMedia.ROWS.clear();
    }

    /** Job 2: a picked video is cut, then sped up; each step writes its result through ffmpeg. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the speed slider's word is drawn as on a device
    public void videoTools() throws Exception {
        EditVideoAccelerateActivity speed = Screens.started(EditVideoAccelerateActivity.class, tool(R.id.ll_item_tools_accelerate));
        assertTrue(new File(pickVideo(speed, video("v.mp4"))).length() > 0);
        // The speed slider says what it sets.
        TextView sets = speed.findViewById(R.id.tv_speed_label);
        assertTrue("the speed slider has no word", sets != null && sets.getLabelFor() == R.id.seekBar);
        Screens.assertTextsRead(Screens.shown(sets));
        tapShown(speed.findViewById(R.id.btn_next));
        waitFor(() -> shadowOf(speed).peekNextStartedActivity() != null);
        assertEquals(NewShortVideoPublishActivity.class.getName(), Screens.next(speed).getComponent().getClassName());
    }

    /** Job 2's mistake: leaving the picker without a video closes the tool. */
    @Test
    public void aToolWithoutAVideoCloses() throws Exception {
        EditVideoAccelerateActivity speed = Screens.started(EditVideoAccelerateActivity.class, tool(R.id.ll_item_tools_accelerate));
        SelectMatisseVideoActivity pick = Screens.started(SelectMatisseVideoActivity.class, Screens.next(speed));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_CANCELED, null);
        assertTrue(speed.isFinishing());
    }

    /** Job 3: a video gets a start cover, and its preview goes on to publishing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its buttons and sheets are drawn as on a device
    public void covers() throws Exception {
        SetVideoCover2Activity cover = coverTool(video("c.mp4"));
        // The start cover is a photo of ours, smaller than the preview, cropped to what its 4:3 preview shows:
        // of 96x48 (red, green, blue bands of 16, 64, 16 columns) the middle 64x48, green.
        View start = cover.startCoverFragment.getView();
        // From video, the chosen source, shows the video's preview, no picture over it.
        assertTrue(start.findViewById(R.id.nvs_live_win_cover).isShown());
        assertFalse("a picture lies over the video's preview", start.findViewById(R.id.iv_video_cover).isShown());
        // The chosen source is told apart by its ground, From video's at first, From local's once tapped.
        View fromVideo = start.findViewById(R.id.rb_cover_from_video), fromLocal = start.findViewById(R.id.rb_cover_from_local);
        int chosen = ground(fromVideo), other = ground(fromLocal);
        assertNotEquals(chosen, other);
        tapShown(fromLocal);
        Screens.idle();
        assertEquals(chosen, ground(fromLocal));
        assertEquals(other, ground(fromVideo));
        tapShown(start.findViewById(R.id.tv_video_cover_changepic));
        File taken = new File(host.getCacheDir(), "taken.png");
        int[] bands = new int[96 * 48];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = i % 96 < 16 ? Color.RED : i % 96 < 80 ? Color.GREEN : Color.BLUE;
        }
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(bands, 96, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> photos = new ArrayList<>();
        photos.add(Uri.fromFile(taken));
        shadowOf(cover).receiveResult(Screens.next(cover), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, photos));
        assertEquals("替换封面", ((TextView) start.findViewById(R.id.tv_video_cover_changepic)).getText().toString());
        // Dimming the cover shows on its button: its ground changes.
        View dim = start.findViewById(R.id.btn_video_cover_dim);
        int sharp = ground(dim);
        tapShown(dim);
        assertNotEquals(sharp, ground(dim));
        tapShown(dim);
        // The cover's sheets (tags, sound, time, cut) each lie on a ground of their own over it, their words read on it;
        // the tags' tiles lie whole within their list.
        int[] buttons = {R.id.tv_cover_txt, R.id.tv_cover_sound, R.id.tv_cover_time, R.id.tv_cover_cut};
        String[] tags = {"NewSelectTagStickerDlg", "SelectVideoCoverSoundDlg", "SelectVideoCoverTimeDlg", "SelectVideoCoverSoundDlg"};
        for (int i = 0; i < buttons.length; i++) {
            DialogFragment sheet = Edit2Fixture.openSheet(cover, start.findViewById(buttons[i]), tags[i]);
            Edit2Fixture.readsOnItsGround(sheet.requireView());
            if (i == 0) {
                Edit2Fixture.pageItemsFit(sheet.requireView());
            }
            Screens.back(sheet.requireDialog());
        }
        tapShown(cover.findViewById(R.id.tv_preview));
        waitFor(() -> shadowOf(cover).peekNextStartedActivity() != null);
        assertEquals(NewShortVideoPublishActivity.class.getName(), Screens.next(cover).getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(DirectoryManager.getInstance().getFileCachesDir() + "/video_start_cover.png");
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        for (int x : new int[]{3, 80, 156}) {
            assertEquals(Color.GREEN, saved.getPixel(x, 60));
        }
    }

    /** Job 3's transition: the start cover's transition, picked from the server's list, is downloaded and installed. */
    @Test
    public void coverTransition() throws Exception {
        SetVideoCover2Activity cover = coverTool(video("t.mp4"));
        tapShown(cover.startCoverFragment.getView().findViewById(R.id.tv_cover_cut));
        Screens.idle();
        DialogFragment cuts = (DialogFragment) cover.getSupportFragmentManager().findFragmentByTag("SelectVideoCoverSoundDlg");
        RecyclerView list = cuts.getView().findViewById(R.id.rv_tv_dlg_video_cover_cut_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        tapShown(list.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> cover.startCoverFragment.getCoverTransitions() != null);
        CoverTransitions picked = cover.startCoverFragment.getCoverTransitions();
        assertEquals("1", picked.getTransitionId());
        assertEquals(NvsAssetPackageManager.ASSET_PACKAGE_STATUS_READY, NvsStreamingContext.getInstance().getAssetPackageManager()
                .getAssetPackageStatus(picked.getTransitionId(), NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOTRANSITION));
    }

    /** The served songs of the music picker's page shown (its first tag's), once listed. */
    private static GridView servedSongs(SelectMusicActivity music) throws InterruptedException {
        ViewPager pages = music.findViewById(R.id.fragment_viewpager);
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        GridView songs = ((PullToRefreshHeaderGridView) page.findViewById(R.id.musicGv)).getRefreshableView();
        assertTrue("no served songs listed", Screens.waitFor(() -> songs.getChildCount() > 0));
        return songs;
    }

    /** Job 4: the music picker lists the server's tags; a video's voice is changed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a video is no picture to BitmapFactory, as on a device (the voice screen's sound clip)
    public void musicAndSound() throws Exception {
        EditPicVideoActivity editor = photoEditor();
        tapShown(editor.findViewById(R.id.music_select_tv));
        SelectMusicActivity music = Screens.started(SelectMusicActivity.class, Screens.next(editor));
        // One page of music per tag that the server lists.
        assertTrue(((ViewPager) music.findViewById(R.id.fragment_viewpager)).getAdapter().getCount() > 0);
        // A track from the device: a picture is refused, a song is handed back.
        tapShown(music.findViewById(R.id.localMusicTv));
        LocalImportMusicActivity local = Screens.started(LocalImportMusicActivity.class, Screens.next(music));
        tapShown(local.findViewById(R.id.no_music)); // none of the device's songs yet: it opens the guide to importing one
        assertEquals(com.syriRa.VCore.activity.topic.WebViewActivity.class.getName(), Screens.next(local).getComponent().getClassName());
        tapShown(local.findViewById(R.id.findLocalMusicTv));
        Intent getContent = Screens.next(local);
        shadowOf(local).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("not-a-song.png"))));
        assertEquals("请选择音乐文件", Screens.toast());
        File song = new File(host.getCacheDir(), "song.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=1 -y " + song.getAbsolutePath(), " "));
        shadowOf(local).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertTrue(local.isFinishing());
        assertEquals(song.getAbsolutePath(), ((Music) shadowOf(local).getResultIntent().getSerializableExtra("music")).music_url);
        // A served song of the first tag's page: its row says its name and singer; tapped, it offers its download, which
        // brings the song down and hands it back; in the picker opened again, its row offers it to use.
        GridView served = servedSongs(music);
        for (int words : new int[]{R.id.tv_title, R.id.tv_artist}) {
            Screens.assertLettersRead(Screens.shown(served.getChildAt(0).findViewById(words)));
        }
        tapShown(served.getChildAt(0).findViewById(R.id.view_image));
        // Its pause and download say what they are on the page.
        for (int control : new int[]{R.id.iv_image_pause, R.id.ib_download}) {
            Screens.assertReadsWhereDrawn(Screens.shown(served.getChildAt(0).findViewById(control)), 3);
        }
        tapShown(served.getChildAt(0).findViewById(R.id.ib_download));
        assertTrue("not downloaded, last toast: " + Screens.toast(), Screens.waitFor(music::isFinishing, 20));
        Music online = (Music) shadowOf(music).getResultIntent().getSerializableExtra("music");
        assertTrue(new File(online.getMusicLocal()).length() > 0);
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the last as a double tap
        tapShown(editor.findViewById(R.id.music_select_tv));
        SelectMusicActivity again = Screens.started(SelectMusicActivity.class, Screens.next(editor));
        GridView listed = servedSongs(again);
        tapShown(listed.getChildAt(0).findViewById(R.id.view_image));
        tapShown(listed.getChildAt(0).findViewById(R.id.tv_select));
        assertTrue(again.isFinishing());
        assertEquals(online.id, ((Music) shadowOf(again).getResultIntent().getSerializableExtra("music")).id);

        // The tools tab's voice changer: a video picked in its video picker is cut, and the voice screen opens on it.
        MakeFixture.aWhileLater(); // the make button takes a tap within a second of the editor's as a double tap
        SelectVideosActivity select = Screens.started(SelectVideosActivity.class, tool(R.id.ll_change_of_voice));
        shadowOf(select).receiveResult(Screens.next(select), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(video("voice.mp4"))))));
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, Screens.next(select));
        framesShown(cut);
        MakeFixture.aWhileLater(); // a tick within a second of the make button's would count as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
        Intent cutVideo = Screens.next(cut);
        known(cutVideo.getStringExtra("VIDEO_PATH"));
        ChangeOfVoiceActivity voice = Screens.started(ChangeOfVoiceActivity.class, cutVideo);
        // The chosen voice (none, as it opens) is told apart: its name has the chosen colour, the others not.
        RecyclerView voices = voice.findViewById(R.id.rv_voice_type);
        waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getItemCount() > 2);
        TextView chosen = voices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_voice_type_text);
        TextView left = voices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_voice_type_text);
        assertTrue(chosen.isSelected() && !left.isSelected());
        assertTrue("the chosen voice looks as the others", chosen.getCurrentTextColor() != left.getCurrentTextColor());
        MakeFixture.aWhileLater(); // a tap within a second of the cut's would count as a double tap
        tapShown(voices.findViewHolderForAdapterPosition(1).itemView); // another voice: it is the chosen one now
        IntPredicate picked = i -> voices.findViewHolderForAdapterPosition(i) != null
                && voices.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_voice_type_text).isSelected();
        assertTrue("the tapped voice is not the chosen one", Screens.drawnUntil(voices, () -> picked.test(1) && !picked.test(0)));
        tapShown(voice.findViewById(R.id.tv_voice_synthesis));
        waitFor(() -> shadowOf(voice).peekNextStartedActivity() != null || voice.isFinishing());
        assertEquals(NewShortVideoPublishActivity.class.getName(), Screens.next(voice).getComponent().getClassName());
    }

    /** Job 4: music from a video over 300 s is cut first; the cut sound is handed back and the video picker does not open again. */
    @Test
    public void musicFromALongVideo() throws Exception {
        EditPicVideoActivity editor = photoEditor();
        tapShown(editor.findViewById(R.id.music_select_tv));
        SelectMusicActivity music = Screens.started(SelectMusicActivity.class, Screens.next(editor));
        tapShown(music.findViewById(R.id.getMusicFromVideoTv));
        Intent toSelect = Screens.next(music);
        assertEquals(SelectVideosActivity.class.getName(), toSelect.getComponent().getClassName());
        ActivityController<SelectVideosActivity> screen = Robolectric.buildActivity(SelectVideosActivity.class, toSelect).setup();
        Screens.idle();
        SelectVideosActivity select = screen.get();
        File video = video("long.mp4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(301000, 0)); // a 301 s clip
        shadowOf(select).receiveResult(Screens.next(select), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(video)))));
        Intent cutter = Screens.next(select);
        assertEquals(NewCutVideoActivity.class.getName(), cutter.getComponent().getClassName());
        screen.pause().stop(); // the cutter covers it, then hands back its cut sound
        screen.restart();
        shadowOf(select).receiveResult(cutter, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "videoMusicFinalPath", new ArrayList<>(Collections.singletonList(video.getAbsolutePath()))));
        screen.resume();
        Screens.idle();
        assertTrue(select.isFinishing());
        assertNull("the video picker opened again", Screens.next(select));
    }

    /** Job 5: a picture is cropped to a shape and handed back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void pictures() throws Exception {
        // The song-effect editor's note animations: the album fit takes a photo of the device's, and the crop opens on it.
        EditVideoMusicEffectActivity song = songEditor();
        View animations = lyricAnimations(song).getView();
        Screens.tapShown(animations.findViewById(R.id.rb_note));
        Screens.frame(animations);
        RecyclerView notes = animations.findViewById(R.id.rvAnimationStyle);
        waitFor(() -> notes.findViewHolderForAdapterPosition(2) != null);
        Screens.tapShown(notes.findViewHolderForAdapterPosition(2).itemView);
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(song));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(photo("shape.png"))))));
        waitFor(() -> shadowOf(song).peekNextStartedActivity() != null);
        CropShapeActivity crop = Screens.started(CropShapeActivity.class, Screens.next(song));
        RecyclerView shapes = crop.findViewById(R.id.shapeList);
        tapShown(shapes.findViewHolderForAdapterPosition(0).itemView);
        CropShapeView shaped = crop.findViewById(R.id.cropShapeView);
        waitFor(() -> shaped.getResult() != null); // the shape, downloaded, lies over the picture
        tapShown(crop.findViewById(R.id.rightLl));
        assertTrue(crop.isFinishing());
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("cropImage")).length() > 0);
    }

    /**
     * Job 7: the song-effect editor lists the server's themes; picking the theme in use again opens
     * its mask edit, which moves the work's theme.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectTheme() throws Exception {
        EditVideoMusicEffectActivity song = songEditor();
        // The one-tap effects sheet (Menu particular) lies on its own ground, its words read; its close closes it.
        tapShown(song.findViewById(R.id.tv_menu_particular));
        Screens.idle();
        DialogFragment particular = (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("selectParticular");
        MakeFixture.assertOnItsGround(particular.getView());
        tapShown(particular.getView().findViewById(R.id.iv_close));
        Screens.idle();
        tapShown(song.findViewById(R.id.ll_select_theme));
        Screens.idle();
        DialogFragment themes = (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectTransVideoThemeDlg");
        RecyclerView list = themes.getView().findViewById(R.id.themeRecyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        Screens.tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        MaskEditFragment mask = (MaskEditFragment) song.getSupportFragmentManager().findFragmentByTag("EditVideoMusicEffectAct");
        drag(mask.getView().findViewById(R.id.sb_vSeekBar), 0.5f, 0.5f, 0.5f, 0.705f); // upright: 30 of 100 lies 70% down
        tapShown(mask.getView().findViewById(R.id.iv_close));
        Screens.idle();
        assertEquals(30, song.defaultValue);
    }

    /** Job 7's part play: each shape the server lists under the theme list's part-play tab is fetched and applied. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectPartPlayShapes() throws Exception {
        EditVideoMusicEffectActivity song = songEditor();
        // The theme has no part-play shape (mode 0), whose video takes no frame's picture: no photo frame shows.
        View frame = song.findViewById(R.id.freePhotoView_part);
        assertFalse("a photo frame shows in mode 0", frame.isShown() || song.findViewById(R.id.freePhotoView_fade).isShown());
        tapShown(song.findViewById(R.id.ll_select_theme));
        Screens.idle();
        View themes = ((DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectTransVideoThemeDlg")).getView();
        Screens.tapShown(themes.findViewById(R.id.rb_theme_part));
        RecyclerView shapes = themes.findViewById(R.id.rvPartPlayShape);
        waitFor(() -> shapes.getAdapter().getItemCount() == 3);
        Screens.frame(shapes);
        Edit2Fixture.wordsApart(shapes); // the shapes' names stand apart
        for (int i = 0; i < 3; i++) {
            shapes.scrollToPosition(i); // the user swipes the shape to the screen
            int position = i;
            waitFor(() -> shapes.findViewHolderForAdapterPosition(position) != null);
            if (i > 0) { // the first is fetched as the list opens; the others show their mark till they are
                assertTrue("the download mark draws nothing", draws(Screens.shown(
                        shapes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_download_status))));
            }
            Screens.tapShown(shapes.findViewHolderForAdapterPosition(i).itemView);
            String id = String.valueOf(i + 1);
            waitFor(() -> song.partPlayShape != null && id.equals(song.partPlayShape.getId()));
            assertEquals(id, song.partPlayShape.getId());
            assertTrue(new File(song.partPlayShape.getFirst_frame()).length() > 0);
            assertTrue(new File(song.partPlayShape.getColor_video_url()).length() > 0);
        }
        assertNull(Screens.toast());
        // In mode 1 the part frame shows its add; a tap on its middle opens the picker.
        Screens.back(((DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectTransVideoThemeDlg")).requireDialog());
        tapShown(frame.findViewById(R.id.iv_add_source));
        assertEquals(com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class.getName(), Screens.next(song).getComponent().getClassName());
    }

    /**
     * Job 7's export: a song of ours and the first theme; the lyrics button is tapped and its panel closed, and a
     * few seconds later the export goes through the clarity panel to publishing, an MP4 of the song's length.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a height, as on a device: the draft's cover draws the lyric lines
    public void songEffectExport() throws Exception {
        // A phone with its storage mounted and 4 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        EditVideoMusicEffectActivity song = songEditor();
        // Theme → fade → 蒙版1: the fade frame takes a magenta picture of the album's.
        tapShown(song.findViewById(R.id.ll_select_theme));
        Screens.idle();
        DialogFragment theme = (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectTransVideoThemeDlg");
        Screens.tapShown(theme.getView().findViewById(R.id.rb_theme_fade));
        RecyclerView shapes = theme.getView().findViewById(R.id.rvMaskShape);
        waitFor(() -> shapes.findViewHolderForAdapterPosition(0) != null);
        Screens.tapShown(shapes.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> song.maskShapePath != null && song.maskShapePath.endsWith("MaskShape1.png"));
        Screens.back(theme.requireDialog());
        tapShown(song.findViewById(R.id.freePhotoView_fade).findViewById(R.id.iv_add_source));
        Activity select = Screens.started(com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class, Screens.next(song));
        ArrayList<Uri> picked = new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(MakeFixture.photo("fade.png", Color.MAGENTA)))));
        shadowOf(select).receiveResult(Screens.next(select), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        Screens.idle();
        tapShown(song.findViewById(R.id.ll_edit_subtitle));
        Screens.idle();
        DialogFragment lyrics = (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("EditLyricDlg");
        tapShown(lyrics.getView().findViewById(R.id.iv_close));
        Screens.idle();
        MakeFixture.aWhileLater();
        tapShown(song.findViewById(R.id.btn_next));
        Screens.idle();
        tapShown(song.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView().findViewById(R.id.tv_select));
        Screens.waitFor(() -> shadowOf(song).peekNextStartedActivity() != null, 180);
        Intent publish = Screens.next(song);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        // ffmpeg reads the video as two seconds long, the song's length; it holds the fade frame's picture.
        Bitmap last = MakeFixture.lastPicture(story.url, 2000);
        int held = 0;
        for (int x = 0; x < last.getWidth(); x++) {
            for (int y = 0; y < last.getHeight(); y++) {
                int p = last.getPixel(x, y);
                held += Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) > 200 ? 1 : 0;
            }
        }
        assertTrue("the video holds none of the fade frame's picture", held > 1000);
    }

    /** The colour of the view's ground where its window draws it: 3 px below its top edge's middle. */
    static int ground(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return Screens.drawnWindow(view).getPixel(at[0] + view.getWidth() / 2, at[1] + 3);
    }

    /** Whether the view draws something of its own: its drawing alone paints over a quarter of its place at least. */
    public static boolean draws(View view) {
        Bitmap alone = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(alone));
        int painted = 0;
        for (int x = 0; x < alone.getWidth(); x++) {
            for (int y = 0; y < alone.getHeight(); y++) {
                painted += android.graphics.Color.alpha(alone.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return painted * 4 >= alone.getWidth() * alone.getHeight();
    }

    /**
     * Job 7's bars and sheets: the editor's top and bottom bars show each word whole and apart from the next, and each
     * sheet that its buttons open (surround, theme, background, lyric animations, lyrics, clarity) lies on a ground of
     * its own over the editor, its words read on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectBarsAndSheets() throws Exception {
        EditVideoMusicEffectActivity song = songEditor();
        Edit2Fixture.wordsApart(song.findViewById(R.id.rl_menu_top));
        Edit2Fixture.wordsApart(song.findViewById(R.id.ll_menu_bottom));
        // Its guide lists the tutorials: a loaded list shows no Try again (it lies in the view of a failed load).
        MakeFixture.aWhileLater();
        tapShown(song.findViewById(R.id.guide));
        Activity guide = Screens.started(com.syriRa.VCore.activity.Music3DGuideActivity.class, Screens.next(song));
        RecyclerView tutorials = guide.findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> tutorials.getChildCount() > 0, 10));
        assertFalse(guide.findViewById(R.id.tryAgainBt).isShown());
        Screens.back(guide);
        int[] buttons = {R.id.iv_open_music3d, R.id.ll_select_theme, R.id.tv_menu_sel_bg, R.id.tv_select_animation, R.id.ll_edit_subtitle, R.id.btn_next};
        String[] tags = {"SelectMusic3DDlg", "SelectTransVideoThemeDlg", "NewSelectBackgroundDlg", "SelectAnimationDlg", "EditLyricDlg", "SelectVideoClarityDlg"};
        for (int i = 0; i < buttons.length; i++) {
            DialogFragment sheet = Edit2Fixture.openSheet(song, buttons[i], tags[i]);
            Edit2Fixture.readsOnItsGround(sheet.requireView());
            Screens.back(sheet.requireDialog());
        }
    }

    /** The user takes a song of the device's, two seconds long. */
    static void songOfOurs(EditVideoMusicEffectActivity song) throws Exception {
        File mp3 = new File(song.getCacheDir(), "effect.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=2 -y " + mp3.getAbsolutePath(), " "));
        Edit2Fixture.takeSong(song, mp3);
    }

    /**
     * The song-effect editor as its tool opens it: its ratio and music panels lie over it until a song is taken,
     * so the user takes one of the device's, and a while later goes on to the editor's own buttons.
     */
    static EditVideoMusicEffectActivity songEditor() throws Exception {
        EditVideoMusicEffectActivity song = Edit2Fixture.songEffect();
        songOfOurs(song);
        MakeFixture.aWhileLater();
        return song;
    }

    /** A finger's drag along the bar, from its middle to the fraction of its width, sent to its window. */
    static void drag(View bar, float fraction) throws InterruptedException {
        drag(bar, 0.5f, 0.5f, fraction, 0.5f);
    }

    /** A finger's drag on the shown view, between two places given as fractions of its width and height, sent to its window. */
    static void drag(View bar, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        Screens.drag(bar, bar.getWidth() * fromX, bar.getHeight() * fromY, bar.getWidth() * toX, bar.getHeight() * toY);
    }

    /** Job 7's 3D surround: the cycle is dragged on its bar, and switching the surround on renders our song with it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectSurroundCycle() throws Exception {
        EditVideoMusicEffectActivity song = songEditor();
        ImageView button = song.findViewById(R.id.iv_open_music3d);
        Drawable off = button.getDrawable();
        Screens.tapShown(button);
        View surround = ((DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectMusic3DDlg")).getView();
        drag(surround.findViewById(R.id.sb_cycle), 0.75f);
        Screens.tapShown(surround.findViewById(R.id.switchButton));
        waitFor(() -> "3D".equals(song.shortMusic.getStyle()));
        Screens.assertPicturesApart(off, button.getDrawable()); // the 3D button says so, and shows the surround off and on apart
        assertEquals(75, song.shortMusic.getCycle(), 5);
        assertTrue(new File(song.musicClip.getPath()).length() > 0);
    }

    /** The lyric animations, opened from the editor's menu. */
    static DialogFragment lyricAnimations(EditVideoMusicEffectActivity song) throws Exception {
        tapShown(song.findViewById(R.id.tv_select_animation));
        Screens.idle();
        return (DialogFragment) song.getSupportFragmentManager().findFragmentByTag("SelectAnimationDlg");
    }

    /** Job 7's note style: the note tab lists the server's notes, and the one tapped is fetched and leads the lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectNoteStyle() throws Exception {
        View animations = lyricAnimations(songEditor()).getView();
        Screens.tapShown(animations.findViewById(R.id.rb_note));
        Screens.frame(animations);
        RecyclerView notes = animations.findViewById(R.id.rvAnimationStyle);
        waitFor(() -> notes.getAdapter().getItemCount() > 4);
        notes.scrollToPosition(4); // the user swipes the server's second note to the screen
        waitFor(() -> notes.findViewHolderForAdapterPosition(4) != null);
        Screens.tapShown(notes.findViewHolderForAdapterPosition(4).itemView);
        waitFor(() -> AVFileEditor.getInstance().getSubtitleStyle().noteImgPath != null);
        assertEquals(3, AVFileEditor.getInstance().getSubtitleStyle().txtAniStyle);
        assertTrue(new File(AVFileEditor.getInstance().getSubtitleStyle().noteImgPath).length() > 0);
    }

    /** Job 7's waiting lights: the wait tab lists the server's lights, and the one tapped is fetched and lit before the lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectWaitLights() throws Exception {
        View animations = lyricAnimations(songEditor()).getView();
        Screens.tapShown(animations.findViewById(R.id.rb_wait));
        Screens.frame(animations);
        RecyclerView lights = animations.findViewById(R.id.rv_wait);
        waitFor(() -> lights.findViewHolderForAdapterPosition(0) != null);
        Screens.tapShown(lights.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> AVFileEditor.getInstance().getSubtitleStyle().isZhiShiDengOpen);
        assertTrue(new File(AVFileEditor.getInstance().getSubtitleStyle().zhiShiDengPath).length() > 0);
    }

    /** Job 7's rolling lines: the line menu's rolling mode opens its settings, where the line spacing is dragged. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the song's lines are drawn as text with a size, as on a device
    public void songEffectRollingLineSpace() throws Exception {
        DialogFragment animations = lyricAnimations(songEditor());
        View menu = animations.getView().findViewById(R.id.ll_subtitle_lines_menu);
        // The menu's four line modes are told apart; the chosen one stands out.
        Screens.assertDrawnApart(java.util.stream.IntStream.of(R.id.iv_single, R.id.iv_double, R.id.iv_rolling, R.id.iv_vertical)
                .mapToObj(menu::findViewById).toArray(View[]::new));
        Screens.tapShown(menu.findViewById(R.id.iv_rolling));
        Screens.assertChosenStands(menu.findViewById(R.id.iv_rolling));
        Screens.tapShown(menu.findViewById(R.id.iv_edit_rolling_subtitle));
        View rolling = ((DialogFragment) animations.getChildFragmentManager().findFragmentByTag("RollingLineNumDlg")).getView();
        // The sheet lies on its own ground; its line counts are drawn apart, each its own picture, the chosen one standing out.
        Edit2Fixture.readsOnItsGround(rolling);
        View[] counts = java.util.stream.IntStream.of(R.id.iv_two_line, R.id.iv_three_line, R.id.iv_four_line, R.id.iv_five_line)
                .mapToObj(rolling::findViewById).toArray(View[]::new);
        Screens.assertDrawnApart(counts);
        Screens.assertChosenStands(java.util.Arrays.stream(counts).filter(View::isSelected).findFirst().get());
        drag(rolling.findViewById(R.id.isb_rolling_line_space), 0.8f);
        assertEquals(0.8f, AVFileEditor.getInstance().getSubtitleStyle().rollLineSpace, 0.05f);
    }
}
