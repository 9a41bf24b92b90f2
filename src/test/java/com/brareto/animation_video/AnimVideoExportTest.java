/*
 * Drives a new work from the editor's compose button to the publish screen and checks what is
 * handed over. Setup readies the server, the host application and the binding mappers before each
 * test. The test then advances the main looper in 100 ms steps and polls for a started activity
 * until one appears or the patience time runs out.
 */
package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.brareto.animation_video.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Job 5: a new work exported through the engines' stand-in (which counts its progress on the main
 * looper's clock while ffmpeg writes the file) reaches the host's publish screen with the video and
 * the cover the editor grabbed from the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimVideoExportTest {

    @Before
    public void setUp() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        // Must run before the editor is built, since the editor's layouts are bound through these
        // mappers.
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    @Test
    public void theWorkIsExportedToThePublishScreen() throws Exception {
        MainActivity editor = AnimVideoEditorTest.newWork();
        tapShown(editor.findViewById(R.id.compose));
        Intent[] publish = new Intent[1];
        // Each pass moves the looper's clock 100 ms, so progress counted on that clock advances.
        // The real 20 ms sleep leaves time for background threads. The loop ends at the first
        // started activity of any kind, and the class-name check below then decides whether it was
        // the publish screen.
        for (long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; publish[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            publish[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the publish screen", publish[0] != null);
        assertEquals("com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity", publish[0].getComponent().getClassName());
        // The expected path is built from the editor's external cache directory:
        // anim_video/anim.mp4.
        assertEquals("the video", new File(new File(editor.getExternalCacheDir(), "anim_video"), "anim.mp4").getAbsolutePath(),
                publish[0].getStringExtra("filePath"));
        assertTrue("the video is written", new File(publish[0].getStringExtra("filePath")).length() > 0);
        assertTrue("its cover", new File(publish[0].getStringExtra("imageCover")).length() > 0);
        // The export's progress fragment must no longer be among the editor's fragments.
        assertTrue("the progress screen is gone", editor.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.brareto.animation_video.ui.CompileProgressFragment));
    }
}
