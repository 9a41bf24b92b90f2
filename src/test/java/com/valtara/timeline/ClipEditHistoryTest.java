package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.HorizontalScrollView;

import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;
import com.valtara.timeline.refactor.dialog.SpeedSupport;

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
    }

    private MainVideoTrack track() {
        return TimelineContext.getInstance().getVideoTrack();
    }

    private MainVideoClip clip(int index) {
        return track().getVideoClips(true).get(index);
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
        HorizontalScrollView scroll = activity.findViewById(R.id.scrollView);
        scroll.scrollTo(activity.getTimelineEditor().translateTimeToWidth(6000000L), 0);
        waitFor(() -> true);
        click(R.id.scissor);
        assertLengths(4, 2, 4, 4);
        assertUndoRedo(new long[]{4, 6, 4}, new long[]{4, 2, 4, 4});

        // Play the last part of the video twice as fast, as the speed dialog's ok does.
        SpeedSupport speed = clip(2).getSpeedSupport();
        speed.setSpeed(2);
        speed.commit();
        TimelineContext.getInstance().saveHistory();
        assertLengths(4, 2, 2, 4);
        assertUndoRedo(new long[]{4, 2, 4, 4}, new long[]{4, 2, 2, 4});

        // Drag the first photo behind the fast part, as the swap layout's drop does.
        String photo = clip(0).getFilePath();
        track().moveClip(activity, 0, 2);
        TimelineContext.getInstance().saveHistory();
        assertEquals(photo, clip(2).getFilePath());
        assertLengths(2, 2, 4, 4);
        assertUndoRedo(new long[]{4, 2, 2, 4}, new long[]{2, 2, 4, 4});

        // Delete the locked first clip with its menu button.
        track().changeLockIndex(track().getVideoClips(false).indexOf(clip(0)));
        track().getLockClip().handleMenuButton(activity, 712, 0);
        waitFor(() -> true);
        assertLengths(2, 4, 4);
        assertUndoRedo(new long[]{2, 2, 4, 4}, new long[]{2, 4, 4});
    }
}
