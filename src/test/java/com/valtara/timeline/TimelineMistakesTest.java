package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.next;
import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.photo;
import static com.valtara.timeline.TimelineFixture.video;
import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrira.common.AppServer;
import com.valtara.timeline.adapter2.LocalMusicSelectFragment;
import com.valtara.timeline.refactor.EntryActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.bean.TransitionAnim;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.refactor.dialog.FastDialog;
import com.valtara.timeline.refactor.dialog.MusicDialog;
import com.valtara.timeline.refactor.dialog.transition_anim.SelectTransitionAnimDialog;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;
import com.syriRa.VCore.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * One harmless mistake per job of the editor, answered the way its code checks for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineMistakesTest {
    private ActivityController<TimelineActivity> controller;
    private TimelineActivity activity;

    @After
    public void tearDown() {
        TimelineFixture.MediaStoreProvider.ROWS.clear();
        TimelineFixture.MediaStoreProvider.SONGS.clear();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Screens.tearDown();
    }

    private MainVideoTrack track() {
        return TimelineContext.getInstance().getVideoTrack();
    }

    private void open() throws Exception {
        controller = TimelineFixture.openEditorOnThreeClips();
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
    }

    private static void assertToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static Intent editorIntent(File... files) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (File file : files) {
            videos.add(new VideoInfo(0, file.getAbsolutePath(), file.getAbsolutePath()));
        }
        return new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(TimelineActivity.ARG_LIST_SER_VIDEOS, videos)
                .putExtra(TimelineActivity.ARG_INT_REAL_VIDEO_RATIO, 4)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_WIDTH, 720)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_HEIGHT, 1280);
    }

    private static File empty(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertTrue(file.createNewFile() || file.length() == 0);
        return file;
    }

    @Test
    public void anEmptyFileAmongThePicksIsLeftOut() throws Exception {
        File a = photo("a.png");
        File b = photo("b.png");
        controller = TimelineFixture.openEditor(editorIntent(a, empty("broken.mp4"), b), 2);
        assertToast("1个无效的视频");
        assertEquals(a.getAbsolutePath(), track().getVideoClips(true).get(0).getFilePath());
        assertEquals(b.getAbsolutePath(), track().getVideoClips(true).get(1).getFilePath());
    }

    @Test
    public void theScissorDoesNotCutAtTheJoinOfTwoClips() throws Exception {
        open();
        TimelineFixture.swipeTo(activity, 4000000L);
        tapShown(activity.findViewById(R.id.scissor));
        waitFor(() -> true);
        assertEquals(3, track().getVideoClipCount());
        assertEquals(6000000L, track().getVideoClips(true).get(1).getDuration());
        // The play button and the scissor beside it say what they are: the scissor at a join (split off) is drawn apart
        // from the scissor within a clip, and the play button's two states apart, each from the scissor too.
        ImageView play = activity.findViewById(R.id.playOrPause), scissor = activity.findViewById(R.id.scissor);
        Drawable splitOff = scissor.getDrawable(), before = play.getDrawable();
        TimelineFixture.swipeTo(activity, 2000000L);
        tapShown(play);
        Screens.assertPicturesApart(before, play.getDrawable(), scissor.getDrawable(), splitOff);
    }

    @Test
    public void aSecondMusicAtTheSamePlaceIsRefused() throws Exception {
        TimelineFixture.MediaStoreProvider.addSong(video("song.mp3", 30000), 30000);
        Robolectric.setupContentProvider(TimelineFixture.MediaStoreProvider.class, "media");
        open();
        useTheLocalSong();
        assertEquals(1, TimelineContext.getInstance().getTimeline().getAudioTrack().getClips().size());
        // The dialog closed on the use, and the bar shows the new music's buttons: the user goes back to the main bar
        // and uses the song once more at the same place.
        tapShown(TimelineFixture.shownBar(activity).findViewById(R.id.back));
        useTheLocalSong();
        assertToast("当前位置已有音乐");
        assertEquals(1, TimelineContext.getInstance().getTimeline().getAudioTrack().getClips().size());
    }

    /**
     * The used music is chosen: its block shows its handles at its two ends, as wide as their art, with the waveform
     * between them; a drag in its middle (no long press) trims nothing, and a drag on its left handle a second's width
     * to the right starts it a second later in the song and on the timeline.
     */
    @Test
    public void aDragInTheMiddleOfTheMusicTrimsNothing() throws Exception {
        TimelineFixture.MediaStoreProvider.addSong(video("song.mp3", 30000), 30000);
        Robolectric.setupContentProvider(TimelineFixture.MediaStoreProvider.class, "media");
        open();
        useTheLocalSong();
        AudioClip music = TimelineContext.getInstance().getTimeline().getAudioTrack().getClips().get(0);
        View block = music.getView().getView();
        View left = Screens.shown(block.findViewById(R.id.leftDrawBar)), right = block.findViewById(R.id.rightDrawBar);
        View wave = block.findViewById(R.id.waveform);
        int art = activity.getResources().getDrawable(R.mipmap.icon_slide_l, null).getIntrinsicWidth();
        assertEquals(new Rect(0, 0, art, block.getHeight()), new Rect(left.getLeft(), left.getTop(), left.getRight(), left.getBottom()));
        assertEquals(new Rect(block.getWidth() - art, 0, block.getWidth(), block.getHeight()),
                new Rect(right.getLeft(), right.getTop(), right.getRight(), right.getBottom()));
        assertEquals(new Rect(art, 0, block.getWidth() - art, block.getHeight()), new Rect(wave.getLeft(), wave.getTop(), wave.getRight(), wave.getBottom()));
        long in = music.getInPoint(), out = music.getOutPoint(), trimIn = music.getTrimIn();
        float y = left.getHeight() / 2f;
        Screens.drag(left, art + 100, y, art + 300, y); // from a place of the block right of the handle
        assertEquals(in, music.getInPoint());
        assertEquals(trimIn, music.getTrimIn());
        Screens.drag(left, art / 2f, y, art / 2f + activity.getTimelineEditor().translateTimeToWidth(1000000L), y);
        // (a few px more: each of the drag's ten moves takes whole px)
        assertEquals(in + 1000000L, music.getInPoint(), 150000L);
        assertEquals(music.getInPoint() - in, music.getTrimIn() - trimIn);
        assertEquals(out, music.getOutPoint());
    }

    /** The function bar's music opens the music dialog; on its local page the user plays the song (which shows its use button) and uses it. */
    private void useTheLocalSong() throws Exception {
        TimelineFixture.tapFunction(activity, "音乐");
        waitFor(() -> dialog(MusicDialog.class) != null && dialog(MusicDialog.class).getView() != null);
        MusicDialog dialog = dialog(MusicDialog.class);
        Screens.assertPicturesApart(((ImageView) dialog.getView().findViewById(R.id.iv_close)).getDrawable()); // its close shows a cross
        android.widget.RadioGroup types = dialog.getView().findViewById(R.id.rg_layout_music_type);
        TimelineFixture.assertChosenShows(types, R.id.rb_layout_music_type_online); // the online page shows first
        tapShown(dialog.getView().findViewById(R.id.rb_layout_music_type_local));
        com.syriRa.VCore.activity.Screens.frame(dialog.getView()); // the pager slides to the local page
        TimelineFixture.assertChosenShows(types, R.id.rb_layout_music_type_local);
        View page = dialog.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof LocalMusicSelectFragment)
                .findFirst().get().getView();
        TimelineFixture.assertSaysWhatItIs(page.findViewById(R.id.rl_music_from_video)); // music taken from a video
        RecyclerView songs = page.findViewById(R.id.rv_music_select_list);
        tapShown(songs.findViewHolderForAdapterPosition(0).itemView);
        View[] use = new View[1];
        waitFor(() -> (use[0] = songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_music_use)).isShown());
        tapShown(use[0]);
        waitFor(() -> true);
    }

    @Test
    public void closingTheTransitionListTakesThePickBack() throws Exception {
        AppServer.ensureRunning(); // the transition list comes from the app server
        open();
        // The user swipes the timeline until the divider after the first clip (at 4 s) is clear of the window's edge and its add button.
        TimelineFixture.swipeTo(activity, 3000000L);
        tapShown(((ViewGroup) activity.findViewById(R.id.transitionLayout)).getChildAt(0));
        waitFor(() -> shown() != null && shown().getView() != null);
        RecyclerView list = shown().getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        BaseQuickAdapter<TransitionAnim, ?> adapter = (BaseQuickAdapter<TransitionAnim, ?>) list.getAdapter();
        int fade = -1;
        for (int i = 1; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && "Fade".equals(adapter.getItem(i).id)) {
                fade = i;
            }
        }
        list.scrollToPosition(fade);
        int position = fade;
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        waitFor(() -> true);
        assertEquals("Fade", track().getTransition(0).id);

        tapShown(shown().getView().findViewById(R.id.close));
        waitFor(() -> shown() == null);
        TransitionAnimInfo transition = track().getTransition(0);
        assertTrue(transition == null || TextUtils.isEmpty(transition.id));
    }

    private SelectTransitionAnimDialog shown() {
        return dialog(SelectTransitionAnimDialog.class);
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void anEmptyReplacementLeavesTheClipAsItWas() throws Exception {
        open();
        String before = track().getVideoClips(true).get(0).getFilePath();
        TimelineFixture.tapClip(activity, 0);
        // The chosen clip's two grips each show their mark.
        TimelineFixture.assertSaysWhatItIs(activity.findViewById(R.id.videoLeftGrip));
        TimelineFixture.assertSaysWhatItIs(activity.findViewById(R.id.videoRightGrip));
        TimelineFixture.tapFunction(activity, "替换");
        Intent pick = next(activity); // the picker, taken: the screen on top
        TimelineFixture.pickOne(activity, pick, empty("broken.png"));
        assertToast("无效视频");
        assertEquals(3, track().getVideoClipCount());
        assertEquals(before, track().getVideoClips(true).get(0).getFilePath());
    }

    @Test
    public void aDraftWhosePhotoWasDeletedDoesNotOpen() throws Exception {
        File a = photo("a.png");
        controller = TimelineFixture.openEditor(editorIntent(a, video("v.mp4", 6000)), 2);
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
        Screens.back(activity); // back asks whether to keep a draft; 存草稿 saves it
        waitFor(() -> dialog(FastDialog.class) != null);
        // the question's close shows a cross
        Screens.assertPicturesApart(((ImageView) dialog(FastDialog.class).getDialog().findViewById(com.syrira.common.R.id.ivClose)).getDrawable());
        tapShown(dialog(FastDialog.class).getDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok));
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(a.delete());

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView list = entry.findViewById(R.id.list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        controller = Robolectric.buildActivity(TimelineActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        assertToast("草稿中的视频或图片已被删除，无法使用");
        assertTrue(controller.get().isFinishing());
    }
}
