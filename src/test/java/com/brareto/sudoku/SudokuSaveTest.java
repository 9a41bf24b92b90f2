/*
 * Follows the sudoku route to its editor, answers the photo picker it opened, chooses the
 * nine-cell layout in the grid panel and composes, then checks the save screen and its membership
 * prompt. Each step waits on the one before: the picker's result must land before the panels are
 * used, and the grid panel must have slid fully in before its row is tapped. photoPicked is shared
 * with the grid test, which answers its editor's picker the same way.
 */
package com.brareto.sudoku;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.sudoku.ui.MainActivity;
import com.brareto.sudoku.ui.SaveActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Sudoku from its route: a picked photo cut into the nine-cell grid opens the save screen, which
 * shows the nine pieces three to a row and, on "save", checks the membership (nobody is a member
 * at the server's replacement, so it offers the upgrade, which opens the membership page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SudokuSaveTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void nineCutPiecesReachTheSaveScreenWhichSaves() throws Exception {
        Screens.setUp();
        Screens.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are already granted when the route is followed, so the editor
        // starts without waiting on a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Under Robolectric the navigation only records the started intent, so the activity is
        // built from that recorded intent and keeps the route's extras.
        ARouter.getInstance().build("/sudoku/entrance").navigation(app);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // This must come right after setup, since it answers the picker request that the editor
        // made as it started.
        photoPicked(editor);
        androidx.viewpager.widget.ViewPager panels = editor.findViewById(R.id.viewPager);
        tapShown(MakeFixture.findByText(editor.findViewById(R.id.tabLayout), "宫格")); // the grid panel
        RecyclerView grids = null;
        for (int i = 0; i < panels.getChildCount(); i++) {
            RecyclerView panel = (RecyclerView) panels.getChildAt(i);
            // Only the panel holding six rows is kept; if no panel matches, grids stays null.
            grids = panel.getAdapter().getItemCount() == 6 ? panel : grids; // 二 to 十二宫格
        }
        // The lambda below needs an effectively final copy, because grids is reassigned inside the
        // loop.
        RecyclerView gridPanel = grids;
        // The pager's scroll reaching the panel's left edge means the page is fully in view and
        // its rows can be tapped.
        assertTrue("the grid panel slides in", Screens.drawnUntil(panels, () -> panels.getScrollX() == gridPanel.getLeft()));
        MakeFixture.tapRow(grids, "九宫格");
        tapShown(editor.findViewById(R.id.compose));
        // Peeking leaves the intent queued, so getNextStartedActivity below still receives it.
        Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        SaveActivity save = Screens.started(SaveActivity.class, shadowOf(editor).getNextStartedActivity());
        assertNotEquals("视图初始化失败", Screens.toast());
        RecyclerView grid = save.findViewById(R.id.grid);
        assertEquals(9, grid.getAdapter().getItemCount());
        // Nine pieces in three columns make the 3 x 3 layout.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue("the pieces are not shown", grid.getChildCount() > 0);

        tapShown(save.findViewById(R.id.save));
        // The dialog must be showing before its decor view is searched for the upgrade button.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapShown(MakeFixture.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级会员"));
        assertEquals(NewMemberInfoActivity.class.getName(), Screens.nextScreen(save));
    }

    /** The photo picker that the editor opened, answered with a photo of the device's (300×300, green). */
    static void photoPicked(MainActivity editor) throws Exception {
        // The 300 x 300 image is one uniform colour, and PNG ignores the quality value of 100
        // because it is lossless.
        File photo = new File(editor.getFilesDir(), "sudoku_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = Screens.forResult(editor).intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(photo));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The selection is sent both as a URI and as a file path, each holding the same single
        // file.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
    }
}
