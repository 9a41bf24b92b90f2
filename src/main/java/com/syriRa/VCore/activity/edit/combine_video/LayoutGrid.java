/*
 * Gives canvas sizes for four size codes and splits a fixed canvas into rectangles for multi-clip
 * layouts. getSize and getRatio are static lookups. An instance keeps the canvas size from its
 * constructor and fills one reused list in getLayoutRects, choosing the layout by clip count and
 * variant. Edges come from integer division of the canvas size, and neighbouring rectangles share
 * the same edge value, so they tile the canvas without gaps or overlap.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class LayoutGrid {
    private final int canvasWidth;
    private final int canvasHeight;
    /**
     * The one list getLayoutRects returns; each matching case clears and refills it, so a caller
     * still holding an earlier result sees it change on the next matching call.
     */
    private final List<Rect> rects = new ArrayList<>();

    public LayoutGrid(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /**
     * Returns {width, height} for the four known codes and null for any other; every value is a
     * multiple of 16, so rounding a side up to a multiple of 16 leaves it unchanged.
     */
    public static int[] getSize(int ratio){
        switch (ratio){
            case 110:
                return new int[]{1088, 1088};
            case 430:
                return new int[]{1088, 816};
            case 916:
                return new int[]{1088, 1920};
                case 240:
                return new int[]{1088, 1440};
            default:
                return null;
        }
    }
    /**
     * Width divided by height from getSize, e.g. code 430 gives 1088 / 816 ≈ 1.333 and code 916
     * gives 1088 / 1920 ≈ 0.567; unknown codes fall back to 1.
     */
    public static float getRatio(int ratio){
        int[] size = getSize(ratio);
        if(size == null){
            return 1;
        }

        return size[0] * 1f / size[1];
    }

    // first argument: number of clips, second: layout variant for that number
    public List<Rect> getLayoutRects(int ratio, int grid) {
        // Only these pairs produce rectangles: 1 with 1, 2 with 1 to 6, 3 with 1 to 5 and 4 with 1
        // to 8. Any other pair skips rects.clear() and returns the list as the last matching call
        // left it, which is empty on a new instance. Each Rect is left, top, right, bottom, with
        // right and bottom exclusive.
        switch (ratio) {
            case 1:
                if (grid == 1) {
                    rects.clear();
                    rects.add(new Rect(0, 0, canvasWidth, canvasHeight));
                }
                break;
            case 2:
                switch (grid) {
                    // Variants 1 and 2 are equal halves, stacked or side by side; 3 and 4 split
                    // the height at 2/3 and 1/3, and 5 and 6 split the width the same way.
                    case 1:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth, canvasHeight / 2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth, canvasHeight));
                        break;
                    case 2:
                        rects.clear();
                        rects.add(new Rect(0, 0,canvasWidth / 2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight));
                        break;
                    case 3:
                        rects.clear();
                        // Integer division rounds down, e.g. a height of 1088 is split at 2176 / 3
                        // = 725, giving rows of 725 and 363 pixels.
                        rects.add(new Rect(0, 0,canvasWidth, canvasHeight*2/3));
                        rects.add(new Rect(0,canvasHeight*2/3,canvasWidth, canvasHeight));
                        break;
                    case 4:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth, canvasHeight/3));
                        rects.add(new Rect(0,canvasHeight/3,canvasWidth, canvasHeight));
                        break;
                    case 5:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth*2/3, canvasHeight));
                        rects.add(new Rect(canvasWidth*2/3,0,canvasWidth, canvasHeight));
                        break;
                    case 6:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth/3, canvasHeight));
                        rects.add(new Rect(canvasWidth/3,0,canvasWidth, canvasHeight));
                        break;
                }
                break;
            case 3:
                switch (grid) {
                    // Variant 1 is three equal rows and variant 2 three equal columns; with width
                    // 1088 the edges fall at 362 and 725, so the columns are 362, 363 and 363
                    // wide.
                    case 1:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth, canvasHeight / 3));
                        rects.add(new Rect(0,canvasHeight/3,canvasWidth, canvasHeight*2/3));
                        rects.add(new Rect(0,canvasHeight*2/3,canvasWidth, canvasHeight));
                        break;
                    case 2:
                        rects.clear();
                        rects.add(new Rect(0, 0,canvasWidth / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth/3,0,canvasWidth*2/3, canvasHeight));
                        rects.add(new Rect(canvasWidth*2/3,0,canvasWidth, canvasHeight));
                        break;
                    case 3:
                        // Variants 3 to 5 halve the canvas and then halve one part again: a
                        // full-width top over two bottom cells, two top cells over a full-width
                        // bottom, or a left column of two cells beside a full-height right half.
                        rects.clear();
                        rects.add(new Rect(0, 0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth / 2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2,canvasHeight/2,canvasWidth,canvasHeight));
                        break;
                    case 4:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth/2, canvasHeight/2));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth, canvasHeight));
                        break;
                    case 5:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth/2, canvasHeight/2));
                        rects.add(new Rect( 0,canvasHeight/2,canvasWidth/2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight));
                        break;
                }
                break;
            case 4:
                switch (grid) {
                    // A 2 by 2 grid, listed row by row from the top left.
                    case 1:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth / 2, canvasHeight / 2));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth / 2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2,canvasHeight/2,canvasWidth, canvasHeight));
                        break;
                    case 2:
                        // Two rows whose column edge moves from 1/3 on top to 2/3 below, so the
                        // cells are offset like bricks.
                        rects.clear();
                        rects.add(new Rect(0, 0,canvasWidth / 3, canvasHeight/2));
                        rects.add(new Rect(canvasWidth/3,0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth*2 / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth*2/3, canvasHeight/2, canvasWidth, canvasHeight));
                        break;
                    case 3:
                        rects.clear();
                        // The same brick offset on columns: the left column splits at 1/3 of the
                        // height and the right at 2/3, listed as left top, right top, left bottom,
                        // right bottom.
                        rects.add(new Rect(0, 0,canvasWidth / 2, canvasHeight/3));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight*2/3));
                        rects.add(new Rect(0,canvasHeight/3,canvasWidth / 2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2, canvasHeight*2/3, canvasWidth, canvasHeight));
                        break;
                    case 4:
                        rects.clear();
                        // Variants 4 to 6 pair one full-width or full-height cell with three equal
                        // cells placed below it, to its right or above it.
                        rects.add(new Rect(0, 0, canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth/3,canvasHeight/2,canvasWidth*2 / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth*2/3, canvasHeight/2, canvasWidth, canvasHeight));
                        break;
                    case 5:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth / 2, canvasHeight));
                        rects.add(new Rect(canvasWidth/2,0,canvasWidth, canvasHeight/3));
                        rects.add(new Rect(canvasWidth/2,canvasHeight/3,canvasWidth, canvasHeight*2/3));
                        rects.add(new Rect(canvasWidth/2, canvasHeight*2/3, canvasWidth, canvasHeight));
                        break;
                    case 6:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth/3, canvasHeight/2));
                        rects.add(new Rect(canvasWidth/3, 0, canvasWidth*2/3,canvasHeight/2));
                        rects.add(new Rect(canvasWidth*2/3,0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0, canvasHeight/2, canvasWidth, canvasHeight));
                        break;
                    case 7:
                        rects.clear();
                        // Variants 7 and 8 are two rows sharing one column edge, at 2/3 and at 1/3
                        // of the width.
                        rects.add(new Rect(0, 0, canvasWidth *2/3, canvasHeight/2));
                        rects.add(new Rect(canvasWidth*2/3,0,canvasWidth,canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth*2 / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth*2/3, canvasHeight/2, canvasWidth, canvasHeight));
                        break;
                    case 8:
                        rects.clear();
                        rects.add(new Rect(0, 0, canvasWidth/3, canvasHeight/2));
                        rects.add(new Rect(canvasWidth/3,0,canvasWidth, canvasHeight/2));
                        rects.add(new Rect(0,canvasHeight/2,canvasWidth / 3, canvasHeight));
                        rects.add(new Rect(canvasWidth/3, canvasHeight/2, canvasWidth, canvasHeight));
                        break;
                }
                break;
        }

        return rects;
    }
}
