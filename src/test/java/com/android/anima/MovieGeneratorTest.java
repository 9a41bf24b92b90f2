/*
 * Previews a photo story until SceneManager reports its theme parsed, then runs generateMovie into
 * a cache folder and records every callback in a Recorder. The generate helper blocks by polling
 * until the recorder holds either a video file or a non-zero failure code, so the success test and
 * the failure test share it. The After hook releases the SceneManager singleton and Screens state
 * so that each test starts from nothing.
 */
package com.android.anima;

import static com.android.anima.StoryFixture.story;
import static com.android.anima.StoryFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.anima.api.AniConstants;
import com.android.anima.api.AudioComposeConfig;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.SceneManager;
import com.android.anima.api.VideoConfig;
import com.android.anima.model.AV;
import com.android.anima.player.PreviewPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The photo-story editor saves its story through SceneManager.generateMovie after previewing it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieGeneratorTest {
    /**
     * JUnit builds a new test instance per test, so each test starts with begun false, progress 0,
     * failure 0 and video null.
     */
    private final Recorder recorder = new Recorder();
    private File outDir;

    /**
     * Callbacks can arrive off the test thread, so every field is volatile and the polling loop in
     * generate sees the writes.
     */
    static class Recorder extends MovieGeneratorProgressCallback {
        volatile boolean begun;
        volatile float progress;
        /**
         * Zero means no failure has been reported, and generate's wait treats any non-zero value
         * as the end of the run.
         */
        volatile int failure;
        volatile File video;
        volatile float durationS;
        volatile AudioComposeConfig audio;

        @Override public void onProgress(float val) { progress = val; }
        @Override public void onBegin() { begun = true; }
        @Override public void onFinish(File videoFile, float duration) { video = videoFile; durationS = duration; }
        @Override public void onFail(int flag) { failure = flag; }
        /**
         * The audio config is stored before onFinish sets video, so once the wait sees a video the
         * config is already readable.
         */
        @Override public void onFinishVideo(File videoFile, float duration, AudioComposeConfig config) {
            audio = config;
            onFinish(videoFile, duration);
        }
    }

    private void generate(AV av) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Minus one marks "not reported yet", and the wait below accepts only 1.
        final AtomicInteger parse = new AtomicInteger(-1);
        // generateMovie is called only after the preview has parsed the theme, the same order the
        // editor uses.
        SceneManager.getInstance().previewStart(av, new PreviewPlayer(activity, null), parse::set);
        waitUntil("the theme to be parsed", () -> parse.get() == 1);
        outDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie");
        // Output goes under the app cache in "movie", where the success test expects
        // app-movie.mp4.
        SceneManager.getInstance().generateMovie(activity, av, outDir.getPath(), recorder, false,
                SceneManager.BIT_RATE_RATIO, new VideoConfig(161, 121));
        // Stops on either outcome, so the missing-music test ends on its failure code instead of
        // timing out.
        waitUntil("the movie to end", () -> recorder.video != null || recorder.failure != 0);
    }

    @After
    public void release() {
        SceneManager.getInstance().release();
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void writesTheStoryAndHandsOnItsMusic() throws Exception {
        AV av = story(17, "Summer", "Beach", "Hills", "Home");
        generate(av);
        assertTrue(recorder.begun);
        // Exactly 1 shows that the final progress report reached the end.
        assertEquals(1f, recorder.progress, 0f);
        assertEquals(new File(outDir, "app-movie.mp4"), recorder.video);
        assertEquals(7.4f, recorder.durationS, 0.05f);
        assertEquals(av.getTheme().getMusicFilePath(), recorder.audio.getAudioPath());
        // The composed audio must be asked for exactly the video's reported length.
        assertEquals(recorder.durationS, recorder.audio.getDestDurationS(), 0f);
    }

    @Test
    public void missingMusicFileFailsBeforeEncoding() throws Exception {
        AV av = story(17, "Summer", "Beach", "Hills");
        // Deletes the empty music file that story wrote, after the story is built but before
        // generation starts.
        new File(av.getTheme().getMusicFilePath()).delete();
        generate(av);
        assertEquals(AniConstants.CODE_MOVIE_GENERATOR_ERROR_AUDIO_FILE_NOT_EXIST, recorder.failure);
        // Progress stays at 0, so the failure came before any encoding progress was reported.
        assertEquals(0f, recorder.progress, 0f);
    }
}
