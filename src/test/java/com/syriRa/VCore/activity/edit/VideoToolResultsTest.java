package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.media.MediaFormat;
import android.net.Uri;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.PrePaidHintActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.school.DiamondBuyDialog;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.player.MovieEditPlayer;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.PublishFixture;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;

import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** Job 2's subtitle, count-down, interpolated-frame and super-video tools, each from its pick to its result. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolResultsTest {
    @Before
    public void setUp() throws Exception {
        Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Media read through a file descriptor is known by the file's path, as for a path.
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
            } catch (Exception e) {
                return descriptor + "" + offset;
            }
        });
        StoryPublishActivity.resetLastComposeTime();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** A video that ffmpeg wrote, known to the metadata reader and, with its two tracks, to the media extractor. */
    private static File video(String name) throws Exception {
        File file = EditorJobsTest.video(name);
        known(file.getCanonicalPath());
        return file;
    }

    /** A video file known to the metadata reader and, with its two tracks, to the media extractor. */
    private static void known(String path) {
        EditorJobsTest.known(path);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 160, 120);
        picture.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), picture, new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, new byte[0]);
    }

    /** The list's item at a position, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tool opens publishing with its result, a video file it wrote; gives the intent it sent. */
    private static Intent publishes(Activity tool) throws Exception {
        EditorJobsTest.waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
        Intent publish = Screens.next(tool);
        assertNotNull("nothing published, last toast: " + Screens.toast(), publish);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Field story = NewShortVideoPublishActivity.Builder.class.getDeclaredField("story");
        story.setAccessible(true);
        File result = new File(((Story) story.get(publish.getSerializableExtra("params"))).url);
        assertTrue("no result at " + result, result.length() > 0);
        com.alibaba.android.arouter.Screens.asOnADevice(tool.getApplication()); // its media reader reads the video made, for the publish screen's watermark
        return publish;
    }

    /**
     * Subtitles: the editor opens on a video with the recognised text, which goes to the text picture editor
     * first; the picture it answers with is set beside the video, and the export goes to publishing, where it is
     * described and published to the server through the main screen.
     */
    @Test
    public void subtitles() throws Exception {
        // The tools tab's subtitle list: its cutter takes all of a picked four-second video to recognition.
        File video = CutCoverCropTest.video("s.mp4", 4);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        CutVideoActivity cut = CutCoverCropTest.subtitleCutter();
        CutCoverCropTest.picked(cut, video);
        // The picked video plays in the cutter, which then knows its length.
        MovieEditPlayer player = cut.findViewById(R.id.video_player);
        assertTrue(Screens.waitFor(() -> player.getDurationMs() == 4000));
        tapShown(cut.findViewById(R.id.select));
        EditorJobsTest.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
        EditVideoSubtitleActivity tool = Screens.started(EditVideoSubtitleActivity.class, Screens.next(cut));
        Intent scene = Screens.next(tool);
        assertNotNull("no text picture editor", scene);
        assertEquals(PhotoTextSceneActivity.class.getName(), scene.getComponent().getClassName());
        TextSceneImage picture = (TextSceneImage) scene.getSerializableExtra("text_scene");
        assertEquals("识别内容为空\n", picture.getTextControllerInfos().get(0).getText()); // no recognition service here
        // The text picture editor opens on it over the app's white scene picture, which this host cannot fetch (its CDN is
        // not here): the wait never ends. The user leaves the wait with back, takes a scene of the server's library instead,
        // and taps done; the editor hands the picture to the subtitle tool.
        PhotoTextSceneActivity editor = Screens.started(PhotoTextSceneActivity.class, scene);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.back(ShadowDialog.getLatestDialog());
        tapShown(editor.findViewById(R.id.tv_scene_change));
        Intent library = Screens.next(editor);
        SelectThemeActivity themes = Screens.started(SelectThemeActivity.class, library);
        RecyclerView scenes = themes.findViewById(R.id.recyclerView);
        EditorJobsTest.waitFor(() -> scenes.findViewHolderForAdapterPosition(0) != null);
        tapShown(scenes.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(editor).receiveResult(library, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        EditorJobsTest.waitFor(() -> ((ImageView) editor.findViewById(R.id.iv_scene_bg)).getDrawable() != null);
        tapShown(editor.findViewById(R.id.tv_scene_done));
        assertTrue("not done, last toast: " + Screens.toast(), editor.isFinishing());
        ImageView beside = tool.findViewById(R.id.preview_image);
        Object before = beside.getDrawable();
        shadowOf(tool).receiveResult(scene, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        String made = ((TextSceneImage) ((ArrayList<?>) shadowOf(editor).getResultIntent().getSerializableExtra("story_imgs")).get(0)).getImage();
        assertTrue(new File(made).length() > 0);
        EditorJobsTest.waitFor(() -> beside.getDrawable() != before);
        assertNotSame("the picture is not beside the video", before, beside.getDrawable());

        // Its rows say what they are; music is picked before it can be edited.
        String[] words = {"Edit music", "Filter", "Cover", "Music"};
        int[] rows = {R.id.ll_edit_music, R.id.ll_select_filter, R.id.ll_select_cover, R.id.ll_select_music};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(words[i], ((TextView) ((ViewGroup) Screens.shown(tool.findViewById(rows[i]))).getChildAt(0)).getText().toString());
        }
        tapShown(tool.findViewById(R.id.ll_edit_music));
        assertEquals("请先选择音乐", Screens.toast());
        Screens.idle();

        MakeFixture.aWhileLater(); // the tool takes a tap within a second of the make button's as a double tap
        tapShown(tool.findViewById(R.id.btn_next));
        Intent publishing = publishes(tool);

        // The publish screen: its video is published once described, through the main screen, to the server.
        NewShortVideoPublishActivity publish = Screens.started(NewShortVideoPublishActivity.class, publishing);
        // Its cover, a frame of the video, is there.
        Story published = ReflectionHelpers.getField(publish, "story");
        assertTrue("no cover at " + published.image1, new File(published.image1).length() > 0);
        tapShown(publish.findViewById(R.id.iv_publish_video));
        assertEquals("发布", Screens.words(Screens.shown(publish.findViewById(R.id.ll_publish_video))));
        tapShown(publish.findViewById(R.id.ll_publish_video));
        assertEquals("请描述一下吧", Screens.toast());
        ((EditText) publish.findViewById(R.id.et_desc)).setText("字幕");
        MakeFixture.aWhileLater(); // a second tap within its guard's while would not count
        tapShown(publish.findViewById(R.id.ll_publish_video));
        assertTrue("not published, last toast: " + Screens.toast(), Screens.waitFor(publish::isFinishing));
        Story uploaded = PublishFixture.uploadedFromTheMainScreen(publish).get(0);
        assertEquals("字幕", uploaded.title);
    }

    /**
     * Posters: a sped-up video is published through the main screen by a user without a picture, and the mine tab's share
     * dialog makes its 默认 poster and its 满月酒 one (the cover cut to the moon); each previews whole and as large as the
     * screen allows, and saved, carries the link in its QR code, with its words beside the code (默认's, the author's name
     * and date on the blurred cover; 满月酒's, the title) standing out from their ground; 满月酒 shows the cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the posters are read as pictures
    public void posters() throws Exception {
        EditVideoAccelerateActivity speed = Screens.started(EditVideoAccelerateActivity.class, EditorJobsTest.tool(R.id.ll_item_tools_accelerate));
        EditorJobsTest.pickVideo(speed, video("poster.mp4"));
        tapShown(speed.findViewById(R.id.btn_next));
        NewShortVideoPublishActivity publish = Screens.started(NewShortVideoPublishActivity.class, publishes(speed));
        Story published = ReflectionHelpers.getField(publish, "story");
        ((EditText) publish.findViewById(R.id.et_desc)).setText("海报");
        MakeFixture.aWhileLater(); // a tap within its guard's while of the tool's would not count
        tapShown(publish.findViewById(R.id.ll_publish_video));
        assertTrue("not published, last toast: " + Screens.toast(), Screens.waitFor(publish::isFinishing));
        Story uploaded = PublishFixture.uploadedFromTheMainScreen(publish).get(0);
        assertEquals("", uploaded.user_image);

        // The mine tab then offers the story's share dialog. A poster not made yet, tapped twice, opens no preview; a
        // poster made from its template (its shadow tapped) previews on a second tap, and saving puts it in the album.
        Activity main = MakeFixture.mainController.get();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_posters) != null));
        RecyclerView posters = ShadowDialog.getLatestDialog().findViewById(R.id.rv_posters);
        tapShown(item(posters, 1).findViewById(R.id.iv_poster_pic));
        tapShown(item(posters, 1).findViewById(R.id.iv_poster_pic));
        assertNull("a poster not made yet previews", Screens.next(main));
        assertEquals("Link type", Screens.words(Screens.shown(posters.getRootView().findViewById(R.id.ll_link_type))));

        Bitmap[] made = new Bitmap[2];
        for (int i = 0; i < made.length; i++) {
            assertEquals("生成海报", Screens.words(Screens.shown(item(posters, i).findViewById(R.id.rl_poster_shadow))));
            tapShown(item(posters, i).findViewById(R.id.rl_poster_shadow));
            tapShown(item(posters, i).findViewById(R.id.iv_poster_pic));
            PreviewPosterActivity preview = Screens.started(PreviewPosterActivity.class, Screens.next(main));
            ImageView shown = preview.findViewById(R.id.iv_preview_img);
            assertTrue(Screens.waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable // the poster,
                    && shown.getDrawable().getIntrinsicHeight() > shown.getDrawable().getIntrinsicWidth())); // not the square placeholder
            // The picture lies whole in the window, as wide or as high as the room above the bar lets it be.
            RectF picture = new RectF(shown.getDrawable().getBounds());
            shown.getImageMatrix().mapRect(picture);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            picture.offset(at[0] + shown.getPaddingLeft(), at[1] + shown.getPaddingTop());
            View window = shown.getRootView();
            assertTrue("the poster shows at " + picture + " in " + window.getWidth() + "x" + window.getHeight(),
                    new RectF(0, 0, window.getWidth(), window.getHeight()).contains(picture)
                            && (picture.width() > window.getWidth() * 0.9f || picture.height() > window.getHeight() * 0.8f));
            Screens.assertTextsRead(Screens.shown(preview.findViewById(R.id.tv_save)));
            tapShown(preview.findViewById(R.id.tv_save));
            assertEquals("保存成功，可在手机相册中查看哟~", Screens.toast());
            made[i] = android.graphics.BitmapFactory.decodeFile(DirectoryManager.getInstance().getPictureDir() + uploaded.id + "_" + i + ".png");
            wordsBesideCode(made[i], uploaded.id);
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // A PNG of 16-bit colour keeps a colour some steps off.
        Bitmap poster = made[1], cover = android.graphics.BitmapFactory.decodeFile(published.image1);
        int alike = MakeFixture.pixelsOf(poster, Screens.most(cover), 24);
        assertTrue("满月酒 shows no cover (" + alike + " pixels of its colour)", alike > 5000);
        // Its moon is the cover itself, as wide as the moon from the cover's top (as MaskImage lays it), not another
        // picture of the cover's colours: of its pixels off the poster's ground, nine in ten at least are the cover's there.
        int ground = poster.getPixel(2, 2), left = poster.getWidth(), right = 0, top = -1, moon = 0, same = 0;
        for (int y = 0; y < poster.getHeight() * 2 / 3; y++) {
            for (int x = 0; x < poster.getWidth(); x++) {
                if (!MakeFixture.near(poster.getPixel(x, y), ground, 31)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = top < 0 ? y : top;
                }
            }
        }
        Bitmap expected = Bitmap.createScaledBitmap(cover, right - left + 1, cover.getHeight() * (right - left + 1) / cover.getWidth(), true);
        for (int y = top; y < Math.min(top + expected.getHeight(), poster.getHeight() * 2 / 3); y++) {
            for (int x = left; x <= right; x++) {
                if (!MakeFixture.near(poster.getPixel(x, y), ground, 31)) {
                    moon++;
                    same += MakeFixture.near(poster.getPixel(x, y), expected.getPixel(x - left, y - top), 25) ? 1 : 0;
                }
            }
        }
        assertTrue("满月酒's moon shows the cover in " + same + " of its " + moon + " pixels", same * 10 >= moon * 9);
    }

    /**
     * The poster's QR code carries the story's share link, and the words left of it (across the rows of the code's corner
     * marks) are drawn: of the pixels there that differ 1.5:1 at least from their ground (the colour most of the 17 px
     * square about them shows), 300 at least, a third at least stand 4.5:1 from it.
     */
    private static void wordsBesideCode(Bitmap poster, String id) throws Exception {
        assertNotNull("the poster saved is no picture", poster);
        int w = poster.getWidth(), h = poster.getHeight();
        int[] pixels = new int[w * h];
        poster.getPixels(pixels, 0, w, 0, 0, w, h);
        com.google.zxing.Result code;
        try {
            code = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, pixels))));
        } catch (com.google.zxing.NotFoundException e) {
            throw new AssertionError("the poster shows no QR code");
        }
        assertTrue(code.getText(), code.getText().endsWith("id=" + id));
        com.google.zxing.ResultPoint[] corners = code.getResultPoints(); // bottom left, top left, top right
        float across = corners[2].getX() - corners[1].getX(); // the code's white ground lies within half of it further out
        int right = (int) (corners[1].getX() - across / 2), top = (int) corners[1].getY(), bottom = (int) corners[0].getY();
        int marks = 0, read = 0;
        int[] rowMarks = new int[bottom - top];
        for (int x = 0; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                java.util.Map<Integer, Integer> about = new java.util.HashMap<>();
                for (int i = Math.max(0, x - 8); i <= Math.min(right - 1, x + 8); i++) {
                    for (int j = Math.max(top, y - 8); j <= Math.min(bottom - 1, y + 8); j++) {
                        about.merge(pixels[j * w + i], 1, Integer::sum);
                    }
                }
                float contrast = Screens.contrast(pixels[y * w + x], java.util.Collections.max(about.entrySet(), java.util.Map.Entry.comparingByValue()).getKey());
                marks += contrast >= 1.5f ? 1 : 0;
                read += contrast >= 4.5f ? 1 : 0;
                rowMarks[y - top] += contrast >= 1.5f ? 1 : 0;
            }
        }
        assertTrue("the words beside the code: " + read + " of " + marks + " marks stand 4.5:1 from their ground", marks >= 300 && read * 3 >= marks);
        // Two lines of words (默认: the author's name, then the date; 满月酒: the title, then the content), each of 4 rows
        // at least with 5 marks at least.
        int lines = 0;
        for (int y = 0, run = 0; y < rowMarks.length; y++) {
            run = rowMarks[y] >= 5 ? run + 1 : 0;
            lines += run == 4 ? 1 : 0;
        }
        assertTrue("the words beside the code make " + lines + " line(s), not two", lines >= 2);
    }

    /**
     * Count-down: a theme is picked from the server's list (one whose video is no overlay video is refused),
     * its files come down into the editor, and the clarity picked exports it with the engine to publishing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the ways back from publishing are told apart by their drawn words
    public void countDown() throws Exception {
        EditVideoCountDownActivity tool = Screens.started(EditVideoCountDownActivity.class, EditorJobsTest.tool(R.id.ll_item_countdown));
        Screens.idle();
        androidx.fragment.app.DialogFragment themes = (androidx.fragment.app.DialogFragment)
                tool.getSupportFragmentManager().findFragmentByTag("SelectCountDownThemeDlg");
        RecyclerView list = themes.getView().findViewById(R.id.themeRecyclerView);
        tapShown(item(list, 0).findViewById(R.id.imageView));
        assertEquals("当前视频不可用，请换一个尝试..", Screens.toast());
        tapShown(item(list, 1).findViewById(R.id.imageView));
        EditorJobsTest.waitFor(() -> !themes.isAdded());
        assertTrue("theme not loaded, last toast: " + Screens.toast(), !themes.isAdded());
        assertTrue(new File(tool.videoPath).length() > 0);
        assertTrue(new File(tool.musicClip.getPath()).length() > 0);
        // The preview's title, describe and subtitle lie apart within it, each read.
        View[] words = {tool.findViewById(R.id.tv_title), tool.findViewById(R.id.tv_describe), tool.findViewById(R.id.tv_subtitle)};
        Rect preview = new Rect(), at = new Rect(), other = new Rect();
        tool.findViewById(R.id.fl_preview).getGlobalVisibleRect(preview);
        for (int i = 0; i < words.length; i++) {
            assertTrue(Screens.shown(words[i]).getGlobalVisibleRect(at) && preview.contains(at));
            for (int j = 0; j < i; j++) {
                words[j].getGlobalVisibleRect(other);
                assertFalse(words[i] + " lies over " + words[j], Rect.intersects(at, other));
            }
        }
        Screens.assertTextsRead(tool.findViewById(R.id.fl_preview));
        // Its music sheet lies on its own ground, its words read; the picker it opens, left, closes it.
        tapShown(tool.findViewById(R.id.ll_select_music));
        Screens.idle();
        MakeFixture.assertOnItsGround(tool.getSupportFragmentManager().findFragmentByTag("selectMusic").getView());
        Intent songs = Screens.next(tool);
        // The picker plays the device's songs; a player started before it has a sound reports an error, as on a device.
        MakeFixture.playable(3000);
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SelectMusicNewActivity picker = Screens.started(SelectMusicNewActivity.class, songs);
        Screens.back(picker);
        shadowOf(tool).receiveResult(songs, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idle();
        assertNull(tool.getSupportFragmentManager().findFragmentByTag("selectMusic"));

        tapShown(tool.findViewById(R.id.btn_next));
        Screens.idle();
        tapShown(tool.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView().findViewById(R.id.tv_select));
        Intent publishing = publishes(tool);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CompoundProgressDialog));

        // Publishing's close asks the way back, each drawn with its own word: back to editing leaves publishing.
        NewShortVideoPublishActivity publish = Screens.started(NewShortVideoPublishActivity.class, publishing);
        Screens.back(publish);
        View ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse("the two ways back look the same", Screens.drawn(Screens.shown(ways.findViewById(R.id.iv_back_main)))
                .sameAs(Screens.drawn(Screens.shown(ways.findViewById(R.id.iv_back_edit)))));
        assertTrue("Back to home does not say so", shows(ways.findViewById(R.id.iv_back_main), R.drawable.back_popup_main));
        assertTrue("Back to editing does not say so", shows(ways.findViewById(R.id.iv_back_edit), R.drawable.back_popup_edit));
        tapShown(ways.findViewById(R.id.iv_back_edit));
        assertTrue(publish.isFinishing());
    }

    /** The picture shows the art of this resource (which carries its word). */
    private static boolean shows(ImageView view, int art) {
        return view.getDrawable().getConstantState() == view.getResources().getDrawable(art, null).getConstantState();
    }

    /**
     * Super video: after the paid-function hint a video is picked (through the cutter), and processing asks
     * an account without credit to recharge; unpaid, it goes no further.
     */
    @Test
    public void superVideo() throws Exception {
        EditSuperVideoActivity tool = Screens.started(EditSuperVideoActivity.class, EditorJobsTest.tool(R.id.ll_item_super_video));
        pickAfterHint(tool, video("sv.mp4"));
        rechargeOffered(tool);
    }

    /** Interpolated frames: the same way, unpaid, the frames job goes no further than the recharge offer. */
    @Test
    public void interpolatedFrames() throws Exception {
        EditInterpolateVideoFrameActivity tool = Screens.started(EditInterpolateVideoFrameActivity.class,
                EditorJobsTest.tool(R.id.ll_item_interpolate_video_frame));
        pickAfterHint(tool, video("if.mp4"));
        rechargeOffered(tool);
    }

    /** Agrees to the hint, picks the video in the media picker and takes all of it in the cutter. */
    private static void pickAfterHint(Activity tool, File video) throws Exception {
        Intent asked = Screens.next(tool);
        PrePaidHintActivity hint = Screens.started(PrePaidHintActivity.class, asked);
        tapShown(hint.findViewById(R.id.btn_pre_paid_start));
        shadowOf(tool).receiveResult(asked, shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        SelectMediaActivity select = Screens.started(SelectMediaActivity.class, Screens.next(tool));
        Intent matisse = Screens.next(select);
        assertEquals(MatisseActivity.class.getName(), matisse.getComponent().getClassName());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(video));
        shadowOf(select).receiveResult(matisse, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        Intent cutting = Screens.next(select);
        NewCutVideoActivity cutter = Screens.started(NewCutVideoActivity.class, cutting);
        EditorJobsTest.framesShown(cutter);
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the make button's as a double tap
        tapShown(cutter.findViewById(R.id.rightLl));
        EditorJobsTest.waitFor(() -> shadowOf(cutter).getResultIntent() != null);
        known(shadowOf(cutter).getResultIntent().getStringArrayListExtra("videoFinalPath").get(0));
        shadowOf(select).receiveResult(cutting, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        assertTrue(select.isFinishing());
        Screens.idle();
    }

    /** Processing without free uses or coins offers the recharge, and nothing goes on to publishing. */
    private static void rechargeOffered(FragmentActivity tool) throws Exception {
        tapShown(tool.findViewById(R.id.iv_fuse));
        Screens.waitFor(() -> tool.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiamondBuyDialog));
        assertTrue("no recharge offered", tool.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiamondBuyDialog));
        Screens.idle();
        assertNull(shadowOf(tool).peekNextStartedActivity());
    }
}
