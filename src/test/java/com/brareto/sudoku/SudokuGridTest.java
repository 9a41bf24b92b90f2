package com.brareto.sudoku;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;

import com.brareto.sudoku.permission.SudokuWordLists;
import com.brareto.sudoku.widget.SudokuGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Sudoku: a 3:4 photo area cut into the largest grid (3 x 4) gives twelve equal cells in reading
 * order, each with a number of every numbering style.
 */
@RunWith(RobolectricTestRunner.class)
public class SudokuGridTest {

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
}
