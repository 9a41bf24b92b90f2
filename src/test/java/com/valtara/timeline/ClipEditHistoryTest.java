package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;
import com.syriRa.VCore.activity.Screens;
import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.refactor.dialog.ChangeSpeedDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 2: split, speed, reorder and delete a clip, each step undone and redone with the editor's
 * buttons. The editor holds a 4 s photo, a 6 s video and another 4 s photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipEditHistoryTest {
    private ActivityController<TimelineActivity> controller;
    private TimelineActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = TimelineFixture.openEditorOnThreeClips();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Screens.tearDown();
    }

    private MainVideoTrack track() {
        return TimelineContext.getInstance().getVideoTrack();
    }

    private MainVideoClip clip(int index) {
        return track().getVideoClips(true).get(index);
    }

    /** The clip's strip of pictures on the video track. */
    private View clipView(int index) {
        return ((ViewGroup) activity.findViewById(R.id.sequenceContainer)).getChildAt(index);
    }

    /**
     * A place (x, y in px of the timeline's scroller) on the video track just right of the playhead in the window's
     * middle: the all-clips volume button lies over the track's left half.
     */
    private float[] rightOfPlayhead() {
        View scroll = activity.findViewById(R.id.scrollView);
        int[] at = new int[2];
        int[] of = new int[2];
        clipView(0).getLocationInWindow(at);
        scroll.getLocationInWindow(of);
        return new float[]{scroll.getRootView().getWidth() / 2 + 20 - of[0], at[1] - of[1] + clipView(0).getHeight() / 2};
    }

    private ChangeSpeedDialog speedDialog() {
        return (ChangeSpeedDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChangeSpeedDialog).findFirst().orElse(null);
    }

    /**
     * The user taps the clip, then 变速, drags the speed bar's knob from the mark of one speed to another's (the marks of
     * 0.2x to 4x lie evenly along the bar, 20dp in from its ends) and confirms.
     */
    private void changeSpeed(int index, float from, float to) throws Exception {
        tapShown(clipView(index));
        waitFor(() -> true);
        TimelineFixture.tapFunction(activity, "变速");
        waitFor(() -> speedDialog() != null && speedDialog().getView() != null);
        View bar = speedDialog().getView().findViewById(R.id.speedBar);
        float start = DensityUtils.dp2px(20), span = bar.getWidth() - 2 * start;
        Screens.drag(bar, start + span * (from - 0.2f) / 3.8f, bar.getHeight() / 2f, start + span * (to - 0.2f) / 3.8f, bar.getHeight() / 2f);
        tapShown(speedDialog().getView().findViewById(R.id.img_ok));
        waitFor(() -> speedDialog() == null);
    }

    private void click(int id) throws Exception {
        tapShown(activity.findViewById(id));
        waitFor(() -> true);
    }

    /**
     * Asserts the clips' lengths in seconds, in track order.
     */
    private void assertLengths(long... seconds) {
        assertEquals(seconds.length, track().getVideoClipCount());
        for (int i = 0; i < seconds.length; i++) {
            assertEquals("clip " + i, seconds[i] * 1000000L, clip(i).getDuration());
        }
    }

    private void assertUndoRedo(long[] before, long[] after) throws Exception {
        click(R.id.revocation);
        assertLengths(before);
        click(R.id.remake);
        assertLengths(after);
    }

    @Test
    public void editsClipsAndUndoesAndRedoesEachStep() throws Exception {
        assertLengths(4, 6, 4);

        // The editor starts playing; pause it, then split the video at 6 s, two seconds into it.
        click(R.id.playOrPause);
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, NvsStreamingContext.getInstance().getStreamingEngineState());
        TimelineFixture.swipeTo(activity, 6000000L);
        click(R.id.scissor);
        assertLengths(4, 2, 4, 4);
        assertUndoRedo(new long[]{4, 6, 4}, new long[]{4, 2, 4, 4});

        // Play the last part of the video twice as fast.
        changeSpeed(2, 1, 2);
        assertLengths(4, 2, 2, 4);
        assertUndoRedo(new long[]{4, 2, 4, 4}, new long[]{4, 2, 2, 4});

        // The user swipes the timeline until the fast part is at the playhead and long-presses it just right of it, which
        // puts the clips in a row of squares (60dp each) under the finger; the user drags its square before the first
        // two and lets go.
        String fast = clip(2).getFilePath();
        TimelineFixture.swipeTo(activity, 7000000L);
        float[] at = rightOfPlayhead();
        Screens.drag(activity.findViewById(R.id.scrollView), at[0], at[1], at[0] - DensityUtils.dp2px(130), at[1], 800);
        waitFor(() -> true);
        assertEquals(fast, clip(0).getFilePath());
        assertLengths(2, 4, 2, 4);
        assertUndoRedo(new long[]{4, 2, 2, 4}, new long[]{2, 4, 2, 4});

        // The user swipes the first clip (2 s) to the playhead, taps it and deletes it with the bar's 删除.
        TimelineFixture.swipeTo(activity, 1000000L);
        at = rightOfPlayhead();
        Screens.tap(Screens.shown(activity.findViewById(R.id.scrollView)), at[0], at[1]);
        waitFor(() -> true);
        TimelineFixture.tapFunction(activity, "删除");
        waitFor(() -> true);
        assertLengths(4, 2, 4);
        assertUndoRedo(new long[]{2, 4, 2, 4}, new long[]{4, 2, 4});
    }

    /**
     * The video sped up to 2x and back to 1x makes the last step the same as the first. Undoing once, splitting and
     * undoing twice steps back through the 2x video to the first.
     */
    @Test
    public void undoesPastAStepThatRepeatsTheFirst() throws Exception {
        click(R.id.playOrPause);
        TimelineFixture.swipeTo(activity, 5000000L);
        changeSpeed(1, 1, 2);
        assertLengths(4, 3, 4);
        TimelineFixture.swipeTo(activity, 5000000L);
        changeSpeed(1, 2, 1);
        assertLengths(4, 6, 4);
        click(R.id.revocation);
        assertLengths(4, 3, 4);
        TimelineFixture.swipeTo(activity, 5000000L);
        click(R.id.scissor);
        assertLengths(4, 1, 2, 4);
        click(R.id.revocation);
        assertLengths(4, 3, 4);
        click(R.id.revocation);
        assertLengths(4, 6, 4);
    }
}
