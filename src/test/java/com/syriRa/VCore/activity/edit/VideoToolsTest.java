package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.PrePaidHintActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.edit.combine_video.AllPicSelectActivity;
import com.syriRa.VCore.activity.edit.combine_video.PuzzleContainer;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.activity.particular.ParticularActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.entity.Story;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** Job 2's remaining video tools, each opened the way the video tools page opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The tools refuse a second export within ten seconds of the last one (a static window).
        StoryPublishActivity.resetLastComposeTime();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** Matisse answers the tool's pick with the videos. */
    private static void pick(Activity tool, File... videos) {
        Intent picker = Screens.next(tool);
        assertNotNull("no picker", picker);
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Uri> uris = new ArrayList<>();
        for (File video : videos) {
            uris.add(Uri.fromFile(video));
        }
        shadowOf(tool).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
    }

    private static Intent publishes(Activity tool) throws Exception {
        EditorJobsTest.waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
        Intent publish = Screens.next(tool);
        assertNotNull("nothing published, last toast: " + Screens.toast(), publish);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        return publish;
    }

    /** Transcode: a picked video, a clarity, and the result goes to publishing. */
    @Test
    public void transcode() throws Exception {
        File video = EditorJobsTest.video("t.mp4");
        EditVideoTranscodeActivity tool = Screens.started(EditVideoTranscodeActivity.class, EditorJobsTest.tool(R.id.ll_item_tools_transcode));
        pick(tool, video);
        tapShown(tool.findViewById(R.id.btn_next));
        Screens.idle();
        androidx.fragment.app.Fragment dlg = tool.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg");
        tapShown(dlg.getView().findViewById(R.id.tv_select));
        publishes(tool);
    }

    /**
     * 去水印, from the tools tab: the picked clip opens the delogo editor with every control whole on the screen
     * (they lay below it, 0 px high) over the video; played to its end, it plays again from where the strip is dragged
     * back to; its choice shows which is chosen, and Next writes the boxed
     * video to publishing.
     */
    @Test
    public void delogo() throws Exception {
        // A device, whose media reader reads the video the editor writes.
        com.alibaba.android.arouter.Screens.asOnADevice(org.robolectric.RuntimeEnvironment.getApplication());
        MakeStoryActivity make = EditorJobsTest.toolsTab();
        Screens.frame(make.getWindow().getDecorView()); // the tab slid in
        tapShown(make.findViewById(R.id.ll_item_tools_delogo));
        EditorJobsTest.pickVideo(make, EditorJobsTest.video("logo.mp4"));
        EditVideoCuttingActivity tool = delogoEditor(make);
        Screens.assertWhole(tool.findViewById(R.id.remove_burry), tool.findViewById(R.id.remove_cut), tool.findViewById(R.id.iv_add),
                tool.findViewById(R.id.iv_sticker));
        // Played to its end, then the strip dragged back: play goes on from the place chosen, not from the start.
        tapShown(tool.findViewById(R.id.iv_play));
        assertTrue(Screens.waitFor(() -> !tool.findViewById(R.id.iv_play).isSelected()));
        View strip = tool.findViewById(R.id.thumbnail_scroll_view);
        float second = 40 * strip.getResources().getDisplayMetrics().density, x = strip.getWidth() / 2f, y = strip.getHeight() / 2f;
        Screens.drag(strip, x, y, x + second, y, 0);
        com.devbrackets.android.exomedia.ui.widget.VideoView video = tool.findViewById(R.id.videoView);
        long chosen = video.getCurrentPosition();
        tapShown(tool.findViewById(R.id.iv_play));
        assertTrue("chose " + chosen + " ms, plays from " + video.getCurrentPosition(), chosen > 500 && chosen < 1900 && video.getCurrentPosition() >= chosen);
        tapShown(tool.findViewById(R.id.remove_cut));
        assertTrue(tool.findViewById(R.id.remove_cut).isSelected() && !tool.findViewById(R.id.remove_burry).isSelected());
        tapShown(tool.findViewById(R.id.remove_burry));
        MakeFixture.aWhileLater(); // a tap within a second of the cutter's counts as a double tap
        tapShown(tool.findViewById(R.id.btn_next));
        Story story = ReflectionHelpers.getField(publishes(tool).getSerializableExtra("params"), "story");
        assertTrue("no video at " + story.url, new File(story.url).length() > 0);
    }

    /** AI 去字幕, from the tools tab: the same editor, whole on the screen with its box shapes; Next meets the unpaid user's coin sheet, whose Buy coins shows By google. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the coin sheet's words take their room
    public void delogoByAi() throws Exception {
        MakeStoryActivity make = EditorJobsTest.toolsTab();
        Screens.frame(make.getWindow().getDecorView()); // the tab slid in
        tapShown(make.findViewById(R.id.ll_item_tools_delogo_by_ai));
        com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity select = Screens.started(
                com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class, Screens.next(make));
        pick(select, EditorJobsTest.video("subtitle.mp4"));
        Intent cutting = Screens.next(select);
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, cutting);
        EditorJobsTest.framesShown(cut);
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the tools tab's as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        EditorJobsTest.waitFor(() -> shadowOf(cut).getResultIntent() != null);
        EditorJobsTest.known(shadowOf(cut).getResultIntent().getStringArrayListExtra("videoFinalPath").get(0));
        shadowOf(select).receiveResult(cutting, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        EditVideoCuttingActivity tool = delogoEditor(make);
        Screens.assertWhole(tool.findViewById(R.id.tv_horizontal_box), tool.findViewById(R.id.tv_vertical_box));
        tapShown(tool.findViewById(R.id.tv_vertical_box));
        assertTrue(tool.findViewById(R.id.tv_vertical_box).isSelected() && !tool.findViewById(R.id.tv_horizontal_box).isSelected());
        MakeFixture.aWhileLater();
        tapShown(tool.findViewById(R.id.btn_next));
        assertTrue("no coin sheet", Screens.waitFor(() -> tool.getSupportFragmentManager().findFragmentByTag("GoldCoinPayDlg") != null, 20));
        assertNull(shadowOf(tool).peekNextStartedActivity());
        // The sheet (no coins): its chosen pack's name reads on its ground; Buy coins shows By google whole on the screen.
        View sheet = tool.getSupportFragmentManager().findFragmentByTag("GoldCoinPayDlg").getView();
        RecyclerView packs = sheet.findViewById(R.id.rv_gold_recharge);
        assertTrue("no packs", Screens.waitFor(() -> packs.getChildCount() > 0));
        Screens.assertLettersRead(packs.getChildAt(0).findViewById(R.id.tv_coin_item_title));
        tapShown(sheet.findViewById(R.id.tv_buy_gold_coin));
        Screens.assertWhole(sheet.findViewById(R.id.tv_pay_by_google));
    }

    /** The delogo editor that the make screen opened on the picked clip, its shared controls and video whole on the screen. */
    private static EditVideoCuttingActivity delogoEditor(MakeStoryActivity make) throws Exception {
        EditVideoCuttingActivity tool = Screens.started(EditVideoCuttingActivity.class, Screens.next(make));
        for (int id : new int[]{R.id.videoView, R.id.iv_close, R.id.btn_next, R.id.iv_play, R.id.thumbnail_scroll_view}) {
            Screens.assertWhole(tool.findViewById(id));
        }
        View video = tool.findViewById(R.id.videoView);
        assertTrue("the video shows at " + video.getWidth() + "x" + video.getHeight(), video.getWidth() > 300 && video.getHeight() > 200);
        return tool;
    }

    /** Super video, from the tools tab: its paid-function hint comes first; leaving the hint closes the tool. */
    @Test
    public void superVideo() throws Exception {
        leavingTheHintCloses(Screens.started(EditSuperVideoActivity.class, EditorJobsTest.tool(R.id.ll_item_super_video)));
    }

    /** Interpolated frames: the same hint; leaving it closes the tool. */
    @Test
    public void interpolateFrames() throws Exception {
        leavingTheHintCloses(Screens.started(EditInterpolateVideoFrameActivity.class, EditorJobsTest.tool(R.id.ll_item_interpolate_video_frame)));
    }

    private static void leavingTheHintCloses(Activity tool) throws InterruptedException {
        Intent asked = Screens.next(tool);
        PrePaidHintActivity hint = Screens.started(PrePaidHintActivity.class, asked);
        tapShown(hint.findViewById(R.id.iv_pre_paid_back));
        assertTrue(hint.isFinishing());
        shadowOf(tool).receiveResult(asked, shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        assertTrue(tool.isFinishing());
    }

    /** Count-down: it opens on its theme list; closing it and going on without a theme asks for one. */
    @Test
    public void countDownWithoutATheme() throws Exception {
        EditVideoCountDownActivity tool = Screens.started(EditVideoCountDownActivity.class, EditorJobsTest.tool(R.id.ll_item_countdown));
        Screens.idle();
        Screens.back(((DialogFragment) tool.getSupportFragmentManager().findFragmentByTag("SelectCountDownThemeDlg")).getDialog());
        Screens.idle();
        tapShown(tool.findViewById(R.id.btn_next));
        Screens.idle();
        tapShown(tool.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView().findViewById(R.id.tv_select));
        assertEquals("请先选择一个主题模板...", Screens.toast());
    }

    /** Mirror: a picked video is mirrored and goes to publishing. */
    @Test
    public void mirror() throws Exception {
        File video = EditorJobsTest.video("m.mp4");
        MirrorVideoActivity tool = Screens.started(MirrorVideoActivity.class, EditorJobsTest.tool(R.id.ll_item_tools_mirror_video));
        pick(tool, video);
        tapShown(tool.findViewById(R.id.tv_create_video));
        publishes(tool);
    }

    /**
     * 溶图K歌: two picked videos, cut, open the PK editor, whose controls lie whole on the screen (its bottom menu and
     * Video order lay below it, 0 px high); Video order opens the play order sheet, and "same time" plays the two
     * together, side by side (they lay one on the other), on the sound taken out of the longer one. With 3D surround on,
     * the video made one after the other shows each clip in its own place.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the controls' words take their room
    public void pkVideoOrder() throws Exception {
        com.alibaba.android.arouter.Screens.asOnADevice(host.getApplication()); // its media reader reads the files the app makes
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "溶图K歌");
        com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity select = Screens.started(
                com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class, MakeFixture.started(make,
                        com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class));
        pick(select, clip("one.mp4", "red"), clip("two.mp4", "blue"));
        Intent cutting = Screens.next(select);
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, cutting);
        EditorJobsTest.framesShown(cut);
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the make button's as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        EditorJobsTest.waitFor(() -> shadowOf(cut).getResultIntent() != null);
        shadowOf(select).receiveResult(cutting, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        EditVideoMusicEffectPKActivity pk = Screens.started(EditVideoMusicEffectPKActivity.class, Screens.next(select));
        for (int id : new int[]{R.id.hsw_bottom, R.id.tv_video_order, R.id.ll_edit_subtitle, R.id.tv_menu_sel_bg, R.id.tv_menu_enter_ani,
                R.id.iv_close, R.id.ll_select_music, R.id.ll_select_theme, R.id.btn_next, R.id.iv_open_music3d, R.id.iv_set_volume,
                R.id.tv_switch_theme, R.id.ll_preview, R.id.tv_select_animation, R.id.fl_preview}) {
            Screens.assertWhole(pk.findViewById(id));
        }
        // the tip that points at the opening animation's button starts on the screen
        android.widget.PopupWindow tip = ReflectionHelpers.getField(pk, "enterAniPopup");
        assertTrue(tip.isShowing());
        int tipX = ((android.view.WindowManager.LayoutParams) tip.getContentView().getRootView().getLayoutParams()).x;
        assertTrue("the tip starts at x=" + tipX, tipX >= 0);
        // the player reads the two clips' joined sound as 4 s long, and each clip's own as 2 s, as a device does
        org.robolectric.shadows.util.DataSource joined = org.robolectric.shadows.util.DataSource.toDataSource(
                (String) ReflectionHelpers.getField(pk, "audioOriginalPath"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(joined) ? 4000 : 2000, 0));
        TextView order = pk.findViewById(R.id.tv_video_order);
        tapShown(order);
        DialogFragment sheet = (DialogFragment) pk.getSupportFragmentManager().findFragmentByTag("SelectMusic3DDlg");
        tapShown(sheet.requireView().findViewById(R.id.tv_play_sametime));
        tapShown(Screens.dialog("您好，同时播放可能会减少视频时长，如果您添加了歌词和3D音效，建议您点击确定后重新设置。")
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        assertTrue(Screens.waitFor(order::isSelected, 20));
        assertEquals("同时播放", order.getText().toString());
        // the two clips lie side by side in the preview
        Rect first = new Rect(), second = new Rect();
        assertTrue(pk.findViewById(R.id.superPhotoView_fade_1).getGlobalVisibleRect(first)
                && pk.findViewById(R.id.superPhotoView_fade_2).getGlobalVisibleRect(second));
        assertTrue("clip 1 at " + first + ", clip 2 at " + second, first.right <= second.left);
        // the sound taken out of the first clip (the longer, or as long) plays under both
        String sound = ReflectionHelpers.getField(pk, "audioFromVideo1Path");
        assertEquals(sound, ((com.syriRa.VCore.entity.ShortMusic) ReflectionHelpers.getField(pk, "music")).getUrl_music());
        assertTrue(new File(sound).length() > 0);
        // back to one after the other: 下一步 writes the video, the two clips' 4 s, with its sound, and opens publishing
        MakeFixture.aWhileLater();
        tapShown(order);
        tapShown(((DialogFragment) pk.getSupportFragmentManager().findFragmentByTag("SelectMusic3DDlg")).requireView().findViewById(R.id.tv_play_sequence));
        assertEquals("依次播放", order.getText().toString());
        // 3D surround on: its sheet closes once the music is made
        tapShown(pk.findViewById(R.id.iv_open_music3d));
        DialogFragment surround = (DialogFragment) pk.getSupportFragmentManager().findFragmentByTag("SelectMusic3DDlg");
        tapShown(surround.requireView().findViewById(R.id.switchButton));
        assertTrue("the 3D sheet stays, last toast: " + Screens.toast(), Screens.waitFor(() -> !surround.isAdded(), 20));
        MakeFixture.aWhileLater();
        tapShown(pk.findViewById(R.id.btn_next));
        Story story = ReflectionHelpers.getField(publishes(pk).getSerializableExtra("params"), "story");
        assertEquals(4000, com.alibaba.android.arouter.Screens.decoded(story.url).duration, 200);
        assertEquals("no sound", 0, FFmpeg.execute("-i " + story.url + " -map 0:a -t 0.1 -f null -", " "));
        assertEquals("red left", shownAt(story.url, 1));
        assertEquals("blue right", shownAt(story.url, 3));
    }

    /** A two-second clip of one colour, with sound, as the gallery has it. */
    private File clip(String name, String colour) {
        File file = new File(host.getCacheDir(), name);
        assertEquals(0, FFmpeg.execute("-f lavfi -i color=c=" + colour + ":size=160x120:rate=10:duration=2 -f lavfi -i sine=duration=2"
                + " -pix_fmt yuv420p -shortest -y " + file, " "));
        EditorJobsTest.known(file.getPath());
        return file;
    }

    /** Which clip's colour (red or blue) the video shows most at the second, and on which half of the picture. */
    private static String shownAt(String video, int second) throws java.io.IOException {
        Bitmap picture = MakeFixture.frameAt(video, second);
        int[] red = new int[2], blue = new int[2]; // on the left half, on the right
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y), half = 2 * x / picture.getWidth();
                if (Color.red(pixel) > 180 && Color.green(pixel) < 80 && Color.blue(pixel) < 80) {
                    red[half]++;
                } else if (Color.blue(pixel) > 180 && Color.red(pixel) < 80 && Color.green(pixel) < 80) {
                    blue[half]++;
                }
            }
        }
        int[] most = red[0] + red[1] >= blue[0] + blue[1] ? red : blue;
        return (most == red ? "red " : "blue ") + (most[0] >= most[1] ? "left" : "right");
    }

    /** Particle video: a picked clip, cut, plays on the pad (one player, which stays), and the particle sheet lists the served particles. */
    @Test
    public void particularVideo() throws Exception {
        com.alibaba.android.arouter.Screens.asOnADevice(host.getApplication()); // its media reader reads the cut the app makes
        SelectVideosActivity select = Screens.started(SelectVideosActivity.class, EditorJobsTest.tool(R.id.ll_item_particular_video));
        pick(select, EditorJobsTest.video("p.mp4"));
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, Screens.next(select));
        EditorJobsTest.framesShown(cut);
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the make button's as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        EditorJobsTest.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
        // a device's player takes a moment to prepare the clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        ParticularActivity particular = Screens.started(ParticularActivity.class, Screens.next(cut));
        Screens.idle();
        android.media.MediaPlayer player = ReflectionHelpers.getField(particular, "mediaPlayer");
        Screens.idle();
        assertTrue("a new player every frame: " + player + " then " + ReflectionHelpers.getField(particular, "mediaPlayer") + " playing "
                + player.isPlaying(), player == ReflectionHelpers.getField(particular, "mediaPlayer") && player.isPlaying());
        assertNotNull(ReflectionHelpers.getField(particular, "mainVideoLayer"));
        tapShown(particular.findViewById(R.id.iv_particular));
        DialogFragment sheet = (DialogFragment) particular.getSupportFragmentManager().findFragmentByTag("selectParticular");
        assertTrue("no particles listed", Screens.waitFor(() -> ((androidx.viewpager.widget.ViewPager) sheet.requireView().findViewById(R.id.particle_viewPager))
                .getAdapter().getCount() > 0));
    }

    /**
     * Combine: two picked videos are cut, laid out side by side in the puzzle (whose picture button lists the server's
     * picture groups), given a background colour and combined to publishing; the combined video shows the colour where
     * no clip covers it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the export draws the colour on a canvas
    public void combine() throws Exception {
        MakeStoryActivity make = MakeFixture.openMake(); // the main screen takes the cutter's mode from the server
        MakeFixture.tapTool(make, "拼接视频");
        SelectVideosActivity select = Screens.started(SelectVideosActivity.class, Screens.next(make));
        pick(select, EditorJobsTest.video("left.mp4"), EditorJobsTest.video("right.mp4"));
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, Screens.next(select));
        EditorJobsTest.framesShown(cut);
        // The cutter's cancel and accept say what they are, drawn apart.
        Screens.assertPicturesApart(((ImageView) cut.findViewById(R.id.titlebar_iv_left)).getDrawable(),
                ((ImageView) cut.findViewById(R.id.titlebar_iv_right)).getDrawable());
        // A user looks at the cut before taking it: ✓, like the main screen's make button, takes no tap within a second
        // (real time) of the last one they took (StoryPublishActivity.isDoubleClick), which a quick run met.
        Thread.sleep(1000);
        tapShown(cut.findViewById(R.id.rightLl));
        boolean cutDone = Screens.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null, 20);
        assertTrue("the cut videos did not come to the combine screen (the cutter closed: " + cut.isFinishing() + ", cutting: "
                + ReflectionHelpers.getField(cut, "isCutting") + "), last toast: " + Screens.toast(), cutDone);
        Intent combined = Screens.next(cut);
        for (String piece : combined.getStringArrayListExtra("intent_extra_VIDEO_PATH")) {
            EditorJobsTest.known(piece);
        }
        EditVideoCombineActivity combine = Screens.started(EditVideoCombineActivity.class, combined);
        // Its progress stays until the server's background pictures are listed.
        RecyclerView pictures = combine.findViewById(R.id.rv_pic);
        assertTrue(Screens.waitFor(() -> pictures.getAdapter() != null));
        // The puzzle fills the preview area at the 9:16 canvas, one cell a video, all of it within the window.
        View puzzle = combine.findViewById(R.id.puzzle_container);
        Rect onScreen = new Rect();
        assertTrue(puzzle.getGlobalVisibleRect(onScreen) && onScreen.width() == puzzle.getWidth() && onScreen.height() == puzzle.getHeight());
        assertEquals(2, ((PuzzleContainer) puzzle).getModelViewList().size());
        // Two clips are offered the 2-cell layouts alone (a 3- or 4-cell one had cells with no clip); each shows its
        // cells, and the one tapped its ring apart from the others.
        for (String other : new String[]{"3_1", "3_2", "3_3", "3_4", "3_5", "4_1", "4_2", "4_3", "4_4", "4_5", "4_6", "4_7", "4_8"}) {
            View mould = combine.findViewById(combine.getResources().getIdentifier("iv_mould_" + other, "id", combine.getPackageName()));
            assertTrue("layout " + other + " is offered to two clips", !mould.isShown());
        }
        tapShown(combine.findViewById(R.id.iv_mould_2_2));
        assertEquals(2, ((PuzzleContainer) puzzle).getModelViewList().size());
        Bitmap chosen = drawn(combine.findViewById(R.id.iv_mould_2_2)), other = drawn(combine.findViewById(R.id.iv_mould_2_1));
        assertTrue(colours(chosen) > 2 && colours(other) > 2);
        assertTrue("the chosen layout shows no ring of its own", chosen.getPixel(1, 1) != other.getPixel(1, 1));
        assertTrue("two layouts look alike", !chosen.sameAs(other));
        tapShown(combine.findViewById(R.id.iv_mould_2_1)); // back to the first layout
        // The canvas sizes read as ratios, whole.
        for (int id : new int[]{R.id.tv_canvas_1_1, R.id.tv_canvas_3_4, R.id.tv_canvas_4_3, R.id.tv_canvas_9_16}) {
            TextView size = combine.findViewById(id);
            assertTrue("\"" + size.getText() + "\" is no ratio", size.getText().toString().matches("\\d+:\\d+"));
            Screens.assertTextsRead(Screens.shown(size));
        }
        // The buttons that showed one picture (⊽) each show their own, and the music rows their words.
        Bitmap[] looks = {drawn(combine.findViewById(R.id.all_pic)), drawn(combine.findViewById(R.id.local_pic)),
                drawn(combine.findViewById(R.id.ivTransition)), drawn(combine.findViewById(R.id.iv_mould_in_time))};
        for (int i = 0; i < looks.length; i++) {
            assertTrue(colours(looks[i]) > 1);
            for (int j = 0; j < i; j++) {
                assertTrue(!looks[i].sameAs(looks[j]));
            }
        }
        for (int row : new int[]{R.id.ll_select_music, R.id.ll_edit_music}) {
            View words = ((android.view.ViewGroup) Screens.shown(combine.findViewById(row))).getChildAt(0);
            assertTrue(((android.widget.TextView) words).length() > 0);
            Screens.assertTextsRead(words);
        }
        // Its picture button lists the server's picture groups.
        tapShown(combine.findViewById(R.id.all_pic));
        AllPicSelectActivity pictureGroups = Screens.started(AllPicSelectActivity.class, Screens.next(combine));
        RecyclerView groups = pictureGroups.findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0));
        Screens.back(pictureGroups); // back to the editor
        // Its transition sheet lies on a ground of its own over the editor.
        androidx.fragment.app.DialogFragment transition = Edit2Fixture.openSheet(combine, R.id.ivTransition, "SelectTransitionDlg");
        Edit2Fixture.readsOnItsGround(transition.requireView());
        Screens.back(transition.requireDialog());
        // The widest outer border, then a background colour from the list under "modify background" shows behind the puzzle.
        tapShown(combine.findViewById(R.id.ivBorderSize));
        SeekBar outside = combine.findViewById(R.id.change_by_outside);
        EditorJobsTest.drag(outside, 1f);
        assertEquals(outside.getMax(), outside.getProgress());
        tapShown(combine.findViewById(R.id.ivModifyBackground));
        RecyclerView colors = combine.findViewById(R.id.rv_colors);
        assertTrue(colors.getHeight() > 0);
        tapShown(colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_color));
        int picked = Color.parseColor(TextColorUtil.getTextColorsWithTransport(false).get(1).color);
        assertEquals(picked, ((ColorDrawable) combine.findViewById(R.id.model_area_parent).getBackground()).getColor());
        // The matte toggle says so, and shows matte on and off apart; a second tap turns it off again.
        ImageView matte = combine.findViewById(R.id.iv_rongtu);
        tapShown(matte);
        Drawable matteOn = matte.getDrawable();
        tapShown(matte);
        Screens.assertPicturesApart(matteOn, matte.getDrawable());
        MakeFixture.aWhileLater(); // the combiner takes a tap within a second of the cutter's as a double tap
        tapShown(combine.findViewById(R.id.btn_next));
        // The combined video has the colour in its border, where no clip is.
        Story story = ReflectionHelpers.getField(publishes(combine).getSerializableExtra("params"), "story");
        Bitmap picture = MakeFixture.frameAt(story.url, 1);
        int border = picture.getPixel(20, picture.getHeight() / 4);
        assertTrue(Integer.toHexString(border), Math.abs(Color.red(border) - Color.red(picked)) < 8
                && Math.abs(Color.green(border) - Color.green(picked)) < 8 && Math.abs(Color.blue(border) - Color.blue(picked)) < 8);
    }

    /** The view's picture where its window draws it ({@link Screens#drawn}), once it is shown. */
    static Bitmap drawn(View view) throws InterruptedException {
        return Screens.drawn(Screens.shown(view));
    }

    /** How many colours the picture has (up to a few). */
    static int colours(Bitmap picture) {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int y = 0; y < picture.getHeight() && seen.size() < 4; y++) {
            for (int x = 0; x < picture.getWidth() && seen.size() < 4; x++) {
                seen.add(picture.getPixel(x, y));
            }
        }
        return seen.size();
    }
}
