package com.brareto.sudoku;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brareto.sudoku.model.ImageEvent;
import com.brareto.sudoku.permission.SudokuWordLists;
import com.brareto.sudoku.ui.MainActivity;
import com.brareto.sudoku.widget.DefaultTouchHandler;
import com.brareto.sudoku.widget.SudokuGrid;
import com.brareto.sudoku.widget.SudokuView;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Sudoku: a 3:4 photo area cut into the largest grid (3 x 4) gives twelve equal cells in reading
 * order, each with a number of every numbering style; texts laid on the photo are tapped, deleted
 * and edited there.
 */
@RunWith(RobolectricTestRunner.class)
public class SudokuGridTest {

    /** The texts' pictures as the text editor sends them back to the grid, in the order laid. */
    private final List<Bitmap> texts = new ArrayList<>();

    @Subscribe
    public void onText(ImageEvent event) {
        texts.add(event.getBitmap());
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Screens.tearDown();
    }

    @Test
    public void cutsTheChosenRatioIntoEqualNumberedCells() {
        SudokuGrid grid = new SudokuGrid();
        grid.initBitmap(600, 800, new Rect(0, 0, 600, 800));
        grid.setHorizontalLineCount(2);
        grid.setVerticalLineCount(3);
        grid.setAspectMode(2);

        List<RectF> cells = grid.getCellRects();
        assertEquals(12, cells.size());
        RectF first = cells.get(0);
        RectF last = cells.get(11);
        assertEquals(first.width(), last.width(), 1e-4);
        assertEquals(first.height(), last.height(), 1e-4);
        assertEquals(cells.get(1).left, first.right, 1e-4);
        assertEquals(cells.get(3).top, first.bottom, 1e-4);
        assertEquals(3f / 4f, first.width() * 600 / (first.height() * 800), 1e-3);

        assertEquals(cells.size(), SudokuWordLists.getType2Words().size());
        assertEquals(cells.size(), SudokuWordLists.getType3Words().size());
        assertEquals("拾贰", SudokuWordLists.getType4Words().get(11));
    }

    /**
     * Two texts laid on the photo (both in its middle, the later on top): the later one tapped, then
     * the earlier one deleted by the cross on its corner; the kept text's next tap chooses it and
     * the one after opens it in the text editor with its words.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextTappedBeforeAnotherIsDeletedStaysToEdit() throws Exception {
        EventBus.getDefault().register(this);
        Screens.loggedInHost();
        MainActivity editor = Screens.started(MainActivity.class, EditorJobsTest.tool(com.syriRa.VCore.R.id.ll_item_sudoku));
        SudokuSaveTest.photoPicked(editor);
        Screens.idle();

        ViewPager panels = editor.findViewById(R.id.viewPager);
        tapShown(MakeFixture.findByText(editor.findViewById(R.id.tabLayout), "文字")); // the text panel
        RecyclerView textPanel = null;
        for (int i = 0; i < panels.getChildCount(); i++) {
            RecyclerView panel = (RecyclerView) panels.getChildAt(i);
            textPanel = panel.getAdapter().getItemCount() == 2 ? panel : textPanel; // 横版 and 竖版文字
        }
        RecyclerView shownPanel = textPanel;
        assertTrue("the text panel slides in", Screens.drawnUntil(panels, () -> panels.getScrollX() == shownPanel.getLeft()));
        layText(editor, textPanel, "这是第一段字，放在照片的正中间，比第二段长得多的一行");
        layText(editor, textPanel, "第二段短一点的字");

        SudokuView sudoku = editor.findViewById(R.id.sudoku);
        RectF area = sudoku.getAreaRect();
        Bitmap earlier = texts.get(0);
        Bitmap later = texts.get(1);
        float laterX = area.centerX() - later.getWidth() / 4f; // on the later text, off its cross
        float laterY = area.centerY() + later.getHeight() / 4f;
        touch(sudoku, laterX, laterY); // the later text chosen
        touch(sudoku, area.centerX() + earlier.getWidth() / 2f + DefaultTouchHandler.outlineInset,
                area.centerY() - earlier.getHeight() / 2f - DefaultTouchHandler.outlineInset); // the earlier one's cross
        touch(sudoku, laterX, laterY); // the kept text chosen again
        touch(sudoku, laterX, laterY); // and opened
        NewPhotoTextActivity edit = Screens.started(NewPhotoTextActivity.class, Screens.next(editor));
        assertEquals("第二段短一点的字", ((EditText) edit.findViewById(com.syriRa.VCore.R.id.et_content)).getText().toString());
    }

    /** 横版文字 opens the text editor; the words typed there are laid on the photo with its ✓. */
    private static void layText(MainActivity editor, RecyclerView textPanel, String words) throws Exception {
        MakeFixture.tapRow(textPanel, "横版文字");
        NewPhotoTextActivity edit = Screens.started(NewPhotoTextActivity.class, Screens.next(editor));
        ((EditText) edit.findViewById(com.syriRa.VCore.R.id.et_content)).setText(words);
        MakeFixture.aWhileLater();
        tapShown(edit.findViewById(com.syriRa.VCore.R.id.rightLl));
        assertTrue(edit.isFinishing());
    }

    /** A finger's tap at (x, y) of the shown grid. */
    private static void touch(SudokuView sudoku, float x, float y) throws InterruptedException {
        Screens.tap(Screens.shown(sudoku), x, y);
    }
}
