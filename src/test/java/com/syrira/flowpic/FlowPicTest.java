package com.syrira.flowpic;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syrira.flowpic.glview.FlowPicMotionLayout;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Flow picture from the make screen's tool: a picture taken from the gallery, a flow stroke drawn on it, undone,
 * redone and played, and then another picture taken in its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowPicTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    /** The picker that the screen opened: its gallery answers with the picture, which goes back to the screen. */
    private static void choose(FlowPicActivity screen, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "flow" + width + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FlowPicSelectMediaActivity picker = MakeFixture.next(screen, FlowPicSelectMediaActivity.class);
        Intent gallery = Screens.forResult(picker).intent;
        assertEquals(MatisseActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(file));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        assertTrue(picker.isFinishing());
        Screens.idle();
    }

    @Test
    public void aStrokeIsUndoneRedoneAndPlayedAndAnotherPictureTaken() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "流动图片");
        FlowPicActivity screen = Robolectric.buildActivity(FlowPicActivity.class,
                MakeFixture.started(make, FlowPicActivity.class)).setup().get();
        choose(screen, 64, 96); // the screen opens on the picker; a tall picture, as one of 720x1080
        View picture = screen.findViewById(R.id.rl_content);
        assertEquals(1.5f, picture.getHeight() / (float) picture.getWidth(), 0.02f);
        // It is whole on the screen, within its frame, under the controls and over the slider.
        FlowPicMotionLayout strokes = screen.findViewById(R.id.ml_content);
        Rect whole = new Rect();
        for (View shown : new View[] {picture, strokes}) {
            assertTrue(shown.getGlobalVisibleRect(whole) && whole.height() == shown.getHeight() && whole.width() == shown.getWidth());
            assertTrue(shown.getTop() >= 0 && shown.getBottom() <= ((View) shown.getParent()).getHeight());
        }
        View undo = screen.findViewById(R.id.iv_prev_step);
        View redo = screen.findViewById(R.id.iv_next_step);
        View play = screen.findViewById(R.id.iv_play_state);
        Screens.drag(strokes, 40, strokes.getHeight() / 2f, 280, strokes.getHeight() / 2f);
        int points = strokes.getFlowQueue().size();
        assertTrue(points > 0 && undo.isSelected() && !redo.isSelected());
        tapShown(undo);
        assertTrue(strokes.getFlowQueue().isEmpty() && !undo.isSelected() && redo.isSelected());
        tapShown(redo);
        assertTrue(strokes.getFlowQueue().size() == points && undo.isSelected() && !redo.isSelected());
        // Strokes along its top and bottom edges land on it.
        Screens.drag(strokes, 40, 2, 280, 2);
        assertTrue(strokes.getFlowQueue().size() > points);
        points = strokes.getFlowQueue().size();
        Screens.drag(strokes, 40, strokes.getHeight() - 2, 280, strokes.getHeight() - 2);
        assertTrue(strokes.getFlowQueue().size() > points);

        // played: the picture flows along the stroke's mesh, the button shows pause
        tapShown(play);
        Object renderer = ReflectionHelpers.getField(screen, "renderer");
        assertTrue(Screens.waitFor(() -> ReflectionHelpers.<Boolean>getField(renderer, "useCustomShape")));
        assertTrue(play.isSelected());

        // another picture: the play stops, the new one takes its shape, with no stroke on it
        tapShown(screen.findViewById(R.id.iv_select_pic));
        assertFalse(play.isSelected());
        choose(screen, 96, 64);
        assertEquals(64 / 96f, picture.getHeight() / (float) picture.getWidth(), 0.02f);
        assertTrue(strokes.getFlowQueue().isEmpty());

        // A tool tab tapped is the chosen one, told from the others where the window draws them.
        View chosen = screen.findViewById(R.id.tv_flow_protect_add);
        tapShown(chosen);
        assertTrue(chosen.isSelected());
        android.graphics.Bitmap drawn = Screens.drawnWindow(chosen);
        int[] at = new int[2];
        chosen.getLocationInWindow(at);
        int mark = drawn.getPixel(at[0] + 2, at[1] + 2);
        for (int other : new int[] {R.id.tv_flow_path, R.id.tv_flow_protect_del, R.id.tv_flow_speed}) {
            screen.findViewById(other).getLocationInWindow(at);
            assertTrue("the chosen tool looks as another", drawn.getPixel(at[0] + 2, at[1] + 2) != mark);
        }
        Screens.assertTextsRead((View) chosen.getParent());
        MakeFixture.assertApart(screen.findViewById(R.id.tv_flow_path), screen.findViewById(R.id.tv_flow_protect_add),
                screen.findViewById(R.id.tv_flow_protect_del), screen.findViewById(R.id.tv_flow_speed), screen.findViewById(R.id.tv_select_music));

        // Back asks whether to give up the edit, on the question's own ground; its two choices are buttons of 48dp
        // whose edges stand from that ground and whose words read; 直接退出 leaves.
        Screens.back(screen);
        android.app.Dialog leave = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        View question = ((android.view.ViewGroup) leave.findViewById(android.R.id.content)).getChildAt(0);
        MakeFixture.assertOnItsGround(question);
        View go = leave.findViewById(R.id.tv_dialog_cancel);
        float dp = question.getResources().getDisplayMetrics().density;
        int ground = ((android.graphics.drawable.ColorDrawable) question.getBackground()).getColor();
        for (View choice : new View[] {leave.findViewById(R.id.tv_dialog_ok), go}) {
            assertTrue(choice.getHeight() / dp + "dp high", Screens.shown(choice).getHeight() >= 48 * dp);
            assertTrue("its edge lies unseen", androidx.core.graphics.ColorUtils.calculateContrast(
                    Screens.drawn(choice).getPixel(choice.getWidth() / 2, 0), ground) >= 3);
        }
        MakeFixture.assertWordsStand(question);
        tapShown(go);
        assertTrue(screen.isFinishing() && !leave.isShowing());
    }
}
