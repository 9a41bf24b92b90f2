/*
 * Places every item of a RecyclerView into one of a set of fixed split-screen cell arrangements,
 * picked by the integer style code given to the constructor. On each layout pass, onLayoutChildren
 * scraps the attached views, then fetches, adds and measures every adapter position. It then calls
 * one private layout method, which maps that position to a rectangle. Each rectangle is computed
 * from getWidth() and getHeight(), inset by the margin and spacing fields. Scrolling is switched
 * off in both directions, so the cells stay where those fractions put them.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Style code stored at construction and read on every pass of onLayoutChildren to choose which
     * private method places each child.
     */
    private int layoutStyle;

    public MyLayoutManager(int layoutStyle){
        this.layoutStyle = layoutStyle;
    }

    // 铺满全屏
    private void layoutSingleFull(View v, int index) {
        // Only position 0 gets bounds here. Any further items are still attached and measured by
        // onLayoutChildren but never positioned by this manager.
        if (index == 0) {
            layoutDecorated(v, 0, 0, getWidth(), getHeight());
        }
    }

    // 上一半，下一半
    private void layoutTopHalf(View v, int index) {
        if (index == 0) {
            // With margin and spacing at 0 and a height of 1920, the top cell spans 0 to 960 and
            // the bottom one 960 to 1920. With an odd height such as 1081, integer division gives
            // 540, so the bottom cell is one pixel taller.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 左一半，右一半
    private void layoutLeftHalf(View v, int index) {
        if (index == 0) {
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - margin, getHeight() - margin);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0 + margin, getWidth() - spacing, getHeight() - margin);
        }
    }

    //上3/5，下2/5
    private void layoutTopThreeFifths(View v, int index) {
        if (index == 0) {
            // Multiplying before dividing truncates only once: for height 1920, 1920 * 3 / 5 =
            // 5760 / 5 = 1152. The first cell ends at 1152 minus spacing and the second starts at
            // 1152 plus spacing.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() - margin, getHeight() * 3 / 5 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin, getHeight() * 3 / 5 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }
    //上2/5，下3/5
    private void layoutTopTwoFifths(View v, int index) {
        if (index == 0) {
            // Same split as the method above with the fractions swapped: for height 1920 the
            // boundary is 1920 * 2 / 5 = 768.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() - margin, getHeight() * 2 / 5 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin, getHeight() * 2 / 5 + margin, getWidth() - margin, getHeight() - margin);
        }
    }

    //左3/5，右2/5
    private void layoutLeftThreeFifths(View v, int index) {
        if (index == 0) {
            // Cuts the width at three fifths: for width 1080 the left cell ends at 648 minus
            // spacing.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() * 3 / 5 - spacing, getHeight() - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin + getWidth() * 3 / 5, 0 + margin, getWidth() - margin, getHeight() - margin);
        }
    }

    //左2/5，右3/5
    private void layoutLeftTwoFifths(View v, int index) {
        if (index == 0) {
            // For width 1080 the boundary is 1080 * 2 / 5 = 432.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() * 2 / 5 - spacing, getHeight() - margin);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() * 2 / 5, 0, getWidth(), getHeight());
        }
    }

    // 三等分
    private void layoutHorizontalThirds(View v, int index) {
        if(index == 0){
            // Three stacked bands with no margin or spacing applied. For height 1920 the cuts fall
            // at 640 and 1280, so the bands exactly tile the view.
            layoutDecorated(v, 0, 0, getWidth(), getHeight() / 3);
        } else if (index == 1) {
            layoutDecorated(v, 0, getHeight() / 3, getWidth(), getHeight() * 2 /3);
        }else if (index == 2) {
            layoutDecorated(v, 0, getHeight() * 2 / 3, getWidth(), getHeight());
        }
    }

    // 三等分,竖向
    private void layoutVerticalThirds(View v, int index) {
        if(index == 0){
            // Three side-by-side columns: for width 1080 the column edges fall at 360 and 720,
            // each shifted by spacing.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth()/3 - spacing, getHeight() - margin);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 3 + spacing, margin, getWidth() * 2 /3 - spacing, getHeight() - margin);
        }else if (index == 2) {
            layoutDecorated(v, getWidth() * 2 / 3 + spacing, spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 上半，下等分
    private void layoutTopHalfBottomSplit(View v, int index) {
        if (index == 0) {
            // Full-width top half, then the bottom half cut into left and right at getWidth() / 2.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() / 2 - spacing, getHeight() - margin);
        }else if (index == 2) {
            layoutDecorated(v, getWidth() / 2 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 下半，上等分
    private void layoutBottomHalfSplit(View v, int index) {
        if (index == 0) {
            // Mirror of the arrangement above: two cells share the top half and one full-width
            // cell fills the bottom.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 右一半，左上下
    private void layoutTopRightQuadrant(View v, int index) {
        if (index == 0) {
            // Position 1 takes the whole right half at full height, while positions 0 and 2 stack
            // in the left half.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0 + margin, getWidth() - margin, getHeight() - margin);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() / 2 , getHeight() - margin);
        }
    }

    // 四等分
    private void layoutFourQuadrants(View v, int index) {
        if (index == 0) {
            // A 2x2 grid filled in reading order: top-left, top-right, bottom-left, bottom-right.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0, getWidth() - margin, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() / 2 - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() / 2 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 左列上3/8下5/8，右列上5/8下3/8
    private void layoutThreeEighthsSplit(View v, int index) {
        if (index == 0) {
            // The two columns split at different heights, so the horizontal cuts are staggered.
            // For height 1920 the left column divides at 1920 * 3 / 8 = 720 and the right at 1920
            // * 5 / 8 = 1200.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - spacing, getHeight() * 3 / 8 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0 + margin, getWidth() - margin, getHeight() * 5 / 8 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() * 3 / 8 + spacing, getWidth() / 2 - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() / 2 + spacing, getHeight() * 5 / 8 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    // 上行左3/8右5/8，下行左5/8右3/8
    private void layoutFiveEighthsSplit(View v, int index) {
        if (index == 0) {
            // The two rows split at different widths. For width 1080 the top row divides at 405
            // and the bottom row at 675.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() * 3 / 8 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() * 3 / 8 + spacing, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() * 5 / 8 - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() * 5 / 8 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    private void layoutThirdsGrid(View v, int index) {
        if (index == 0) {
            // One full-width top half over a bottom half cut into three columns.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() / 3  - spacing, getHeight() - margin);
        }else if (index == 2) {
            // Here the width is divided before multiplying, so truncation happens first. For width
            // 1001 this gives 333 * 2 = 666, whereas the getWidth() * 2 / 3 form used in other
            // methods gives 667.
            layoutDecorated(v, getWidth() / 3 + spacing, getHeight() / 2 + spacing, getWidth() / 3 * 2  - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() / 3 * 2 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    /**
     * margin insets cells from the view's outer edges. spacing is applied on each side of an inner
     * boundary, so the gap between neighbours is twice spacing. Both start at 0, which makes the
     * cell edges land exactly on the fractional boundaries.
     */
    private int margin = 0;
    private int spacing = 0;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Gives children that arrive without layout params wrap-content params. Their size is
        // still set by the rectangle passed to layoutDecorated, not by these params.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        // Every item is placed at a fixed rectangle inside the view, so nothing lies beyond the
        // bounds to scroll to.
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    private void layoutTwoThirdsRows(View v, int index) {
        if (index == 0) {
            // Left half at full height, and the right half stacked into three rows. For height
            // 1920 the rows are cut at 640 and 1280.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 2 - spacing, getHeight()- margin);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 2 + spacing, 0 + margin, getWidth()- margin, getHeight() / 3 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, getWidth() / 2 + spacing, getHeight() / 3 + spacing, getWidth() -margin, getHeight() * 2 / 3 - spacing);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() / 2 + spacing, getHeight() * 2 / 3 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    private void layoutThirdsColumnsLeft(View v, int index) {
        if (index == 0) {
            // Three equal columns across the top half, then one full-width cell across the bottom
            // half.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 3 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 3 + spacing, 0 + margin, getWidth() * 2 / 3 - spacing, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, getWidth() * 2 / 3  + spacing, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        } else if (index == 3) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }
    private void layoutTwoThirdsColumnsRight(View v, int index) {
        if (index == 0) {
            // Two rows, each split at two thirds of the width, so for width 1080 both rows divide
            // at 720.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() * 2 / 3 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() * 2 / 3 + spacing, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth()* 2 / 3 - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() * 2 / 3 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    private void layoutThirdsColumnsCentre(View v, int index) {
        if (index == 0) {
            // Two rows, each split at one third of the width, so for width 1080 both rows divide
            // at 360.
            layoutDecorated(v, 0 + margin, 0 + margin, getWidth() / 3 - spacing, getHeight() / 2 - spacing);
        } else if (index == 1) {
            layoutDecorated(v, getWidth() / 3 + spacing, 0 + margin, getWidth() - margin, getHeight() / 2 - spacing);
        }else if (index == 2) {
            layoutDecorated(v, 0 + margin, getHeight() / 2 + spacing, getWidth() / 3  - spacing, getHeight() - margin);
        } else if (index == 3) {
            layoutDecorated(v, getWidth() / 3 + spacing, getHeight() / 2 + spacing, getWidth() - margin, getHeight() - margin);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets each pass take back the same views through the recycler. Otherwise,
        // calling addView again would stack new views over the ones already attached.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // Every adapter position is laid out on each pass, with no check against visible bounds.
        // Positions beyond the cell count of the chosen style are attached and measured but never
        // given bounds.
        for (int i = 0; i < itemCount; i++) {
            // Returns a scrapped view for this position when one is available; otherwise the
            // adapter supplies and binds one.
            View view = recycler.getViewForPosition(i);
            addView(view);
            // Measures with no space marked as already used. The bounds actually applied come from
            // the rectangle passed to layoutDecorated, not from this measured size.
            measureChildWithMargins(view, 0, 0);
            // The tens digit of each style code matches how many cells its method places: 11 fills
            // one cell, 2x place two, 3x three and 4x four. Any other value passed to the
            // constructor, such as 0, matches no case, so views are added and measured but never
            // positioned.
            switch (layoutStyle) {
                case 11: layoutSingleFull(view, i);
                    break;
                case 21: layoutTopHalf(view, i);
                    break;
                case 22: layoutLeftHalf(view, i);
                    break;
                case 23: layoutTopThreeFifths(view, i);
                    break;
                case 24: layoutTopTwoFifths(view, i);
                    break;
                case 25: layoutLeftThreeFifths(view, i);
                    break;
                case 26: layoutLeftTwoFifths(view, i);
                    break;
                case 31 : layoutHorizontalThirds(view, i);
                    break;
                case 32 : layoutVerticalThirds(view, i);
                    break;
                case 33 : layoutTopHalfBottomSplit(view, i);
                    break;
                case 34 : layoutBottomHalfSplit(view, i);
                    break;
                case 35 : layoutTopRightQuadrant(view, i);
                    break;
                case 41 : layoutFourQuadrants(view, i);
                    break;
                case 42 : layoutFiveEighthsSplit(view, i);
                    break;
                case 43 : layoutThreeEighthsSplit(view, i);
                    break;
                case 44 : layoutThirdsGrid(view, i);
                    break;
                case 45 : layoutTwoThirdsRows(view, i);
                    break;
                case 46 : layoutThirdsColumnsLeft(view, i);
                    break;
                case 47 : layoutTwoThirdsColumnsRight(view, i);
                    break;
                case 48 : layoutThirdsColumnsCentre(view, i);
                    break;
            }
        }
    }

}
