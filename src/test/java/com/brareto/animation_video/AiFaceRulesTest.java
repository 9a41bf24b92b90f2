package com.brareto.animation_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.brareto.changeface.ui.FaceHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * AI face (job 6), its first rule: the face screen opens, and making the video with fewer than two
 * shots is refused with the code's warning (the full job needs the photo picker, the upload and
 * the server's task, not covered here).
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceRulesTest {
    @Test
    public void makingTheVideoWithFewerThanTwoShotsIsRefused() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class).setup().get();
        AnimVideoFixture.waitUntil("a moment", () -> true);
        assertFalse(face.isFinishing());
        // ClickUtils counts a click within its interval of the clock's start as a repeated one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        face.findViewById(com.brareto.changeface.R.id.face_btn_music_preview).performClick();
        AnimVideoFixture.waitUntil("the warning", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("至少需要2个镜头图片才能生成渐变视频", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(face).getNextStartedActivity() == null ? 0 : 1);
    }
}
