/*
 * Opens the paint screen the way the animation editor does, by tapping its two menu items and
 * taking the intent it starts for a result, then builds that activity from the intent. On the
 * paint screen the test picks a colour, draws a stroke, switches to the marker brush, draws a
 * second stroke lower down, undoes it and saves. It then decodes the saved PNG to check both
 * strokes by their pixels. Last, it hands the result back to the editor and checks that the
 * editor's selected scene now holds the drawing. The fixture setup runs before each test, and
 * `Screens.tearDown` runs after it.
 */
package com.syrira.paint;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.AnimVideoEditorTest;
import com.brareto.animation_video.AnimVideoFixture;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.ui.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syrira.paint.pen.page.PaintMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/**
 * Paint, opened from the animation editor's 画笔 → 添加: a red stroke and a marker stroke drawn by finger, the second
 * undone, the drawing saved as a PNG that the editor adds to its scene.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintMainActivityTest {

    /**
     * The fixture's server, host registration and module layouts are set up before the editor is
     * created. Storage and vibrate permissions are granted on the shadow application, so
     * permission checks find them already granted.
     */
    @Before
    public void setUp() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    /**
     * Taps the item at `position` in the list. `findViewHolderForAdapterPosition` returns null for
     * an item that is not laid out, so the position must be on screen. Idling the main looper lets
     * work posted by the tap run before the next step.
     */
    private static void pick(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void drawsWithTwoBrushesUndoesAndSaves() throws Exception {
        MainActivity editor = AnimVideoEditorTest.newWork();
        AnimVideoFixture.tapMenu(editor, "画笔");
        AnimVideoFixture.tapMenu(editor, "添加");
        // Robolectric records the intent the editor started but does not launch the activity, so
        // the test builds `PaintMainActivity` itself from that same intent.
        ShadowActivity.IntentForResult paint = Screens.forResult(editor);
        assertEquals(PaintMainActivity.class.getName(), paint.intent.getComponent().getClassName());
        PaintMainActivity activity = Robolectric.buildActivity(PaintMainActivity.class, paint.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View touch = activity.findViewById(R.id.touch_view);
        Screens.assertTextsRead(activity.findViewById(R.id.tab_func_menu)); // the chosen tab and the others

        // The brushes' pictures say which is the pen and which the marker, apart.
        RecyclerView brushes = activity.findViewById(R.id.rv_style);
        Screens.assertPicturesApart(((ImageView) brushes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_brush)).getDrawable(),
                ((ImageView) brushes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_brush)).getDrawable());
        pick(activity, R.id.rv_colors, 6); // #0A9A8B
        // A horizontal stroke along y = 40 from x = 20 to x = 180, in the colour picked above. The
        // pixel check at (100, 40) lies on it.
        Screens.drag(touch, 20, 40, 180, 40);
        pick(activity, R.id.rv_style, 1);   // the marker
        // The marker stroke along y = 120 is the one undone next, so after saving, (100, 120) must
        // hold nothing.
        Screens.drag(touch, 20, 120, 180, 120);
        tapShown(activity.findViewById(R.id.iv_undo));
        tapShown(activity.findViewById(R.id.iv_save));
        // Runs the work posted by the save before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(PaintLauncher.getResultCachePath(shadowOf(activity).getResultIntent()));
        Bitmap drawing = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // `parseColor` of a six-digit colour is fully opaque, so this expects the first stroke's
        // pixel to be exactly the chosen colour at full alpha.
        assertEquals(Color.parseColor("#0A9A8B"), drawing.getPixel(100, 40));
        // An alpha of 0 means the undone marker stroke left no trace and the background stays
        // transparent.
        assertEquals(0, Color.alpha(drawing.getPixel(100, 120)));

        // the drawing goes back to the editor, which lays it on its scene
        shadowOf(editor).receiveResult(paint.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // `receiveResult` delivers the result to the editor as the system would. The editor is
        // expected to add exactly one paint clip, whose path is the saved file.
        List<PaintClip> boards = editor.getTimeline().getSelectedScene().getMaterialGroup().getPaintClips();
        assertEquals(1, boards.size());
        assertEquals(saved.getAbsolutePath(), boards.get(0).getPath());
    }
}
