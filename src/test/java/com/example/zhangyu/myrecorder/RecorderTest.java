/*
 * Records with the AudioRecorder singleton under a 3000 limit and advances the main looper's clock
 * by 4 s, so the limit ends the take and fires the finished callback. The take's path must lie in
 * files/recorder. The test then gives that path a 4000 ms duration in ShadowMediaPlayer and plays
 * it from 0.5 through AudioPlayer2, advancing 3 s so playback reaches its end. Progress values
 * collected in order must start at or after the chosen point and end at exactly 1.
 */
package com.example.zhangyu.myrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.zhangyu.myrecorder.player.AudioPlayer2;
import com.example.zhangyu.myrecorder.recorder.AudioRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Recorder: a take goes to files/recorder and stops by itself at its time limit; it then plays
 * back from the chosen point to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void recordsUntilTheLimitThenPlaysBack() {
        Context context = RuntimeEnvironment.getApplication();
        AudioRecorder recorder = AudioRecorder.getInstance();
        boolean[] finished = {false};
        // The limit is taken as milliseconds: 4 s of looper time must be enough to end the take.
        recorder.start(context, 3000, () -> finished[0] = true);
        assertTrue(recorder.isRecording());
        String take = recorder.getAudioPath();
        assertEquals(new File(context.getFilesDir(), "recorder"), new File(take).getParentFile());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(finished[0]);
        assertFalse(recorder.isRecording());

        // The shadow player plays no real audio. This entry gives the path a 4000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(4000, 0));
        List<Float> progress = new ArrayList<>();
        boolean[] completed = {false};
        AudioPlayer2 player = AudioPlayer2.getInstance();
        // Starting at 0.5 of 4000 ms leaves 2000 ms, which the 3 s idle below covers.
        player.play(take, 0.5f, new AudioPlayer2.PlayerCallback() {
            @Override
            public void onProgress(float playProgress) {
                progress.add(playProgress);
            }

            @Override
            public void onCompleted() {
                completed[0] = true;
            }
        });
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(completed[0]);
        assertFalse(player.isPlaying());
        // The first report must be at or past the start point, and the last must equal 1 exactly,
        // since the delta is 0.
        assertTrue(progress.get(0) >= 0.5f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        player.stop();
    }
}
