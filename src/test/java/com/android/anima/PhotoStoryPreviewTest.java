/*
 * Draws a themed photo story through PreviewPlayer into a 320x240 bitmap and checks what appears
 * there. preview parses the story, waits until the player holds its scene, hands every surface
 * callback a holder that draws into the bitmap, and pauses. frameAt then asks for one frame and
 * waits until the progress bar shows that frame's fraction before copying the picture. The tests
 * compare frames by sampled pixel differences and by the centre pixel's colour, and they check
 * play, pause and seek through the progress bar.
 */
package com.android.anima;

import static com.android.anima.StoryFixture.differingPixels;
import static com.android.anima.StoryFixture.holderOf;
import static com.android.anima.StoryFixture.story;
import static com.android.anima.StoryFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.anima.api.SceneManager;
import com.android.anima.player.PreviewPlayer;
import com.android.anima.player.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A photo story previewed the way the photo-story editor does it: SceneManager parses the theme
 * and hands the scenes to the PreviewPlayer, which draws them on its surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStoryPreviewTest {
    private PreviewPlayer player;
    /**
     * Every frame is drawn into this one bitmap, so frameAt returns copies that later draws cannot
     * overwrite.
     */
    private final Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);

    private ProgressBar progress() {
        // The progress bar's value is the signal that a requested frame has been drawn.
        return player.findViewById(R.id.progress_bar);
    }

    /**
     * Parses the story, gives the preview its surface and leaves it paused on the first frame.
     */
    private void preview(int theme) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new PreviewPlayer(activity, null);
        final AtomicInteger parse = new AtomicInteger(-1);
        SceneManager.getInstance().previewStart(story(theme, "Summer", "Beach", "Hills", "Home"), player, parse::set);
        waitUntil("the theme to be parsed", () -> parse.get() == 1);
        // The parse is reported before the player takes its scene, on the parser's thread.
        waitUntil("the player's scene", () -> org.robolectric.util.ReflectionHelpers.getField(player, "mScene") != null);
        SurfaceView view = player.findViewById(R.id.surfaceView);
        SurfaceHolder holder = holderOf(screen);
        // Every callback registered on the SurfaceView's holder gets the bitmap-backed holder, as
        // when the system creates the surface.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Paused, the player draws only the frames that scenePlayOneFrame asks for.
        player.setStatePause();
    }

    /** The picture once the scene reports the asked frame drawn: the progress of that frame's index, not an earlier frame's report. */
    private Bitmap frameAt(float fraction) throws Exception {
        // Assumes 30 frames per second: a 7.4 s story gives round(222.0) = 222 frames.
        int frames = Math.round(player.getSceneTotalTimeS() * 30);
        // Cuts the fraction down to a whole frame: 0.4 × 222 = 88.8 → frame 88 → 88/222 ≈ 0.3964,
        // the value the progress bar must show exactly.
        float asked = (int) (fraction * frames) * 1f / frames;
        player.scenePlayOneFrame(fraction);
        // Waiting for this exact value skips a report still pending from an earlier frame.
        waitUntil("the frame at " + fraction, () -> progress().getProgress() == asked);
        return screen.copy(Bitmap.Config.ARGB_8888, false);
    }

    @After
    public void release() {
        SceneManager.getInstance().release();
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void sceneManagerBuildsTheStoryAndItsFramesChangeOverTime() throws Exception {
        preview(17);
        assertEquals(7.4f, player.getSceneTotalTimeS(), 0.1f);
        Bitmap title = frameAt(0.05f);
        Bitmap firstPhoto = frameAt(0.4f);
        Bitmap lastPhoto = frameAt(0.9f);
        // differingPixels samples 80 × 60 = 4800 points on this screen, so more than 1000 means
        // roughly a fifth of them changed.
        assertTrue(differingPixels(title, firstPhoto) > 1000);
        assertTrue(differingPixels(firstPhoto, lastPhoto) > 1000);
        // The story's photos are red, green and blue in order, so the centre shows red early in
        // the story and blue near its end.
        assertEquals(Color.RED, firstPhoto.getPixel(160, 120));
        assertEquals(Color.BLUE, lastPhoto.getPixel(160, 120));
    }

    @Test
    public void previewPlaysPausesAndSeeks() throws Exception {
        preview(17);
        player.sceneContinuePlay();
        waitUntil("playback to move on", () -> progress().getProgress() > 0.05f);

        player.setStatePause();
        // Runs pending main-thread work so that any progress update already posted lands before
        // the value is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float paused = progress().getProgress();
        // After 300 ms and another idle pass, a paused player must not have moved its progress.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(paused, progress().getProgress(), 0.0001f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_mask).getVisibility());

        // Seeking while paused: with 222 frames, 0.5 falls on frame 111, exactly 0.5.
        frameAt(0.5f);
        assertEquals(0.5f, progress().getProgress(), 0.01f);
    }

    @Test
    public void themeTakesItsScenesFromItsAssetConfig() throws Exception {
        preview(3);
        // Only checks that theme 3's scenes add up to more than 6 seconds.
        assertTrue(player.getSceneTotalTimeS() > 6);
        Bitmap firstPhoto = frameAt(0.2f);
        Bitmap lastPhoto = frameAt(0.95f);
        assertTrue(differingPixels(firstPhoto, lastPhoto) > 1000);
    }

    @Test
    public void storyWithoutPhotosIsNotPreviewed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.android.anima.model.AV empty = story(17, "Summer");
        // Clears the shots after story has already set this AV on SceneManager, so the manager
        // sees an empty list.
        empty.getShotImages().clear();
        final AtomicInteger parse = new AtomicInteger(-1);
        SceneManager.getInstance().previewStart(empty, new PreviewPlayer(activity, null), parse::set);
        // With nothing to wait for, a fixed sleep and an idle pass give the parser time, and the
        // listener must still never have been called.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, parse.get());
    }
}
