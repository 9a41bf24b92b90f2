/*
 * Drives the LivePushManager singleton through start, a pause with the pause picture, and stop.
 * Each lifecycle callback is recorded as a word in heard, so the order of events can be compared
 * exactly. Between pause and stop it opens LivePushVolumeActivity and drags its app volume bar.
 * await lets asynchronous callbacks arrive by sleeping and draining the main looper.
 */
package com.cymetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cymetix.settings.LivePushSettings;
import com.syriRa.VCore.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Live push: a stream set up with an address goes live on the streaming stand-in, pauses with
 * the pause picture, takes a new app volume from the volume screen, and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    /**
     * Callbacks append in arrival order. An onError would add "error " and its code, and the exact
     * list check after the pause would then fail.
     */
    private final List<String> heard = new ArrayList<>();

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Returns quietly when the Screens patience bound runs out; the assertion after each call
        // reports the failure.
        for (long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void goesLivePausesWithAPictureAndStops() throws Exception {
        LivePushManager push = LivePushManager.getInstance();
        push.setCallback(new LivePushManager.PushCallback() {
            @Override
            public void onStarted() {
                heard.add("started");
            }

            @Override
            public void onPaused() {
                heard.add("paused");
            }

            @Override
            public void onError(int code) {
                heard.add("error " + code);
            }

            @Override
            public void onStatsUpdated(String status) {
            }
        });
        // The address and room are set before the start is requested.
        push.init("rtmp://127.0.0.1:1935/live", "room1");
        push.startWhenReady();
        await(() -> push.isStreaming());
        assertTrue(push.isStreaming());

        // Switching to picture streaming is expected to pause the stream, which reports through
        // onPaused.
        push.togglePictureStreaming();
        await(() -> heard.contains("paused"));
        // onStatsUpdated records nothing, so only lifecycle events appear: exactly started, then
        // paused, with no error in between.
        assertEquals(List.of("started", "paused"), heard);

        LivePushVolumeActivity volume = Robolectric.buildActivity(LivePushVolumeActivity.class).setup().get();
        SeekBar appVolume = volume.findViewById(R.id.sb_app_volume);
        // A finger drags the app volume's thumb from the bar's middle to 0.9 of its width: the new volume is kept and shown.
        Screens.drag(appVolume, appVolume.getWidth() / 2f, appVolume.getHeight() / 2f,
                appVolume.getWidth() * 0.9f, appVolume.getHeight() / 2f);
        // The progress must land above 80, near where the drag ended rather than the middle where
        // it began.
        assertTrue(appVolume.getProgress() > 80);
        // That same value must be stored in LivePushSettings and shown as plain digits in
        // tv_app_volume.
        assertEquals(appVolume.getProgress(), LivePushSettings.getAppVolume());
        assertEquals(String.valueOf(appVolume.getProgress()), ((TextView) volume.findViewById(R.id.tv_app_volume)).getText().toString());

        push.stopStreaming();
        assertFalse(push.isStreaming());
        // After release the paused state is cleared even though the stream was paused before
        // stopping.
        push.release();
        assertFalse(push.isPaused());
    }
}
