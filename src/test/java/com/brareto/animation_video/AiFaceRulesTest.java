package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brareto.changeface.ui.FaceAiCommonWaitActivity;
import com.brareto.changeface.ui.FaceHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AI face (job 6), its rules: the face screen's background and duration sheets read, making the video with fewer than two
 * shots is refused with the code's warning, and a task that the server does not finish shows the wait screen's failure
 * dialog, whose button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceRulesTest {
    @After
    public void tearDown() {
        com.syriRa.VCore.activity.Screens.tearDown();
    }

    /** The face screen's sheet of this tag, shown: it lies on a solid ground of its own, on which its words read. */
    private static android.view.View sheet(FaceHomeActivity face, String tag) throws InterruptedException {
        androidx.fragment.app.Fragment[] sheet = new androidx.fragment.app.Fragment[1];
        AnimVideoFixture.waitUntil("the sheet " + tag, () -> (sheet[0] = face.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && sheet[0].getView() != null && sheet[0].getView().isShown());
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(sheet[0].requireView());
        return sheet[0].requireView();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the guide's and sheets' words are read where drawn
    public void makingTheVideoWithFewerThanTwoShotsIsRefused() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class).setup().get();
        // The guide's way on says so, and reads; it leads to the guide's next page.
        android.view.View guide = face.getWindow().getDecorView();
        AnimVideoFixture.waitUntil("the guide", () -> guide.findViewById(com.brareto.changeface.R.id.face_iv_next_guide) != null);
        android.view.View next = guide.findViewById(com.brareto.changeface.R.id.face_iv_next_guide);
        assertTrue("the way on says nothing: " + next, next instanceof TextView && ((TextView) next).length() > 0);
        com.syriRa.VCore.activity.Screens.assertTextsRead(next);
        tapShown(next);
        AnimVideoFixture.waitUntil("the guide's second page (the way on gone, the skip shown)", () -> guide.findViewById(com.brareto.changeface.R.id.face_iv_next_guide) == null
                && guide.findViewById(com.brareto.changeface.R.id.face_iv_skip_guide) != null);
        AnimVideoFixture.skipGuide(face);
        assertFalse(face.isFinishing());
        // The background sheet on its own ground, its six ways (picture, none, four see-through levels) each saying what it is;
        // the duration sheet's words read on its ground.
        tapShown(face.findViewById(com.brareto.changeface.R.id.tv_face_background));
        android.view.View background = sheet(face, "faceViewBgDlg");
        android.graphics.drawable.Drawable[] ways = new android.graphics.drawable.Drawable[6];
        int[] ids = {com.brareto.changeface.R.id.face_iv_bg_pic, com.brareto.changeface.R.id.face_iv_bg_non, com.brareto.changeface.R.id.face_iv_trans_25,
                com.brareto.changeface.R.id.face_iv_trans_50, com.brareto.changeface.R.id.face_iv_trans_75, com.brareto.changeface.R.id.face_iv_trans_100};
        for (int i = 0; i < ids.length; i++) {
            ways[i] = ((android.widget.ImageView) com.syriRa.VCore.activity.Screens.shown(background.findViewById(ids[i]))).getDrawable();
        }
        com.syriRa.VCore.activity.Screens.assertPicturesApart(ways);
        tapShown(background.findViewById(com.brareto.changeface.R.id.face_iv_bg_close));
        tapShown(face.findViewById(com.brareto.changeface.R.id.tv_face_duration));
        tapShown(sheet(face, "faceDurationDlg").findViewById(com.brareto.changeface.R.id.face_iv_duration_close));
        tapShown(face.findViewById(com.brareto.changeface.R.id.face_btn_music_preview));
        AnimVideoFixture.waitUntil("the warning", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("至少需要2个镜头图片才能生成渐变视频", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(face).getNextStartedActivity() == null ? 0 : 1);
    }

    @Test
    public void aTaskTheServerDoesNotKnowShowsTheFailureDialog() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FaceAiCommonWaitActivity.launch(host, "no-such-task", true, "2026-12-15-10-00-00", "30");
        Intent wait = shadowOf(host).getNextStartedActivity();
        FaceAiCommonWaitActivity waiting = Robolectric.buildActivity(FaceAiCommonWaitActivity.class, wait).setup().get();
        assertEquals("大概需30秒", ((TextView) waiting.findViewById(com.brareto.changeface.R.id.tv_cancel)).getText().toString());
        AnimVideoFixture.waitUntil("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("任务处理失败，请重新选择一张单人正脸照片进行尝试~",
                ((TextView) failure.findViewById(com.brareto.ui.R.id.messageTv)).getText().toString());
        assertFalse(waiting.isFinishing());
        tapShown(failure.findViewById(com.brareto.ui.R.id.sureBt));
        assertTrue(waiting.isFinishing());
    }
}
