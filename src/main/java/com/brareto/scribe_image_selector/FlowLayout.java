/*
 * Arranges visible children left to right and wraps to a new row when the next child does not fit
 * the width between the paddings. onMeasure rebuilds the FlowRow list from scratch and sums the
 * row heights plus vertical spacing. onLayout then walks those same rows top to bottom, so it
 * depends on an earlier onMeasure for the current children. Each FlowRow tracks its used width and
 * tallest child, and places its children with horizontal spacing between them. Both spacings come
 * from the scribe_image_FlowLayout styleable attributes and default to 0.
 */
package com.brareto.scribe_image_selector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Pixel gap between neighbours in a row; it is handed to every FlowRow as its spacing.
     */
    private final float horizontalSpacing;
    private final float verticalSpacing;

    /**
     * Rows from the most recent onMeasure; onLayout reads them, so they must match the current
     * children.
     */
    private final List<FlowRow> rows = new ArrayList<FlowRow>();
    private FlowRow currentRow;
    private int lineWidth;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scribe_image_FlowLayout);
        horizontalSpacing = a.getDimension(R.styleable.scribe_image_FlowLayout_scribe_image_width_space, 0.0f);
        verticalSpacing = a.getDimension(R.styleable.scribe_image_FlowLayout_scribe_image_height_space, 0.0f);
        a.recycle();
    }





    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();

        // Layout each row built in onMeasure, one below the other.
        for (int i = 0; i < rows.size(); i++) {
            FlowRow row = rows.get(i);
            // Each row places its children from the left padding at this running top.
            row.layoutChildren(top, left);
            top += row.rowHeight;
            // Spacing goes only between rows, the same rows - 1 gaps counted in onMeasure; the
            // compound += narrows to int, truncating a fractional spacing at each gap.
            if (i != rows.size() - 1) {
                top += verticalSpacing;
            }
        }
    }









    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared because onMeasure can run more than once per layout pass; otherwise stale rows
        // would pile up and be laid out again.
        rows.clear();
        currentRow = null;

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Row width available to children; the MeasureSpec size is used whatever the mode.
        lineWidth = selfWidth - getPaddingLeft() - getPaddingRight();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // GONE children join no row, so onLayout never positions them.
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Example with lineWidth 300 and spacing 10: widths 100, 150, 80 give row one 100
            // used, then 260, and 80 exceeds 300 - 260 - 10 = 30, so it starts row two.
            if (currentRow == null) {
                currentRow = new FlowRow(lineWidth, horizontalSpacing);
                currentRow.addChild(child);
                rows.add(currentRow);
            } else if (currentRow.fitsChild(child)) {
                currentRow.addChild(child);
            } else {
                // A child that does not fit always opens a new row, even if it is wider than the
                // whole line.
                currentRow = new FlowRow(lineWidth, horizontalSpacing);
                currentRow.addChild(child);
                rows.add(currentRow);
            }
        }

        // Measure the height from the rows' heights and the spacing between them.
        int measureHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows.size(); i++) {
            measureHeight += rows.get(i).rowHeight;
        }
        if (!rows.isEmpty()) {
            measureHeight += (rows.size() - 1) * verticalSpacing;
        }
        // Width is always the full spec size; only the height wraps the content.
        setMeasuredDimension(selfWidth, measureHeight);
    }















    public class FlowRow {
        private final int maxWidth;
        private final float spacing;
        /**
         * rowHeight and usedWidth grow as children are added: the tallest height so far and the
         * width consumed including spacing.
         */
        private int rowHeight;
        private int usedWidth;
        private final List<View> children = new ArrayList<View>();

        public FlowRow(int maxWidth, float spacing) {
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }











        public void addChild(View child) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (children.size() == 0) {
                // An oversized first child counts as filling the row exactly, so after it no child
                // of nonzero width passes fitsChild.
                if (childWidth > maxWidth) {
                    usedWidth = maxWidth;
                    rowHeight = childHeight;
                } else {
                usedWidth = childWidth;
                rowHeight = childHeight;
            }
            } else {
                // Spacing comes before every child after the first; the sum is cast to int,
                // dropping any fraction.
                usedWidth = (int) (usedWidth + (childWidth + spacing));
                rowHeight = childHeight > rowHeight ? childHeight : rowHeight;
            }
            children.add(child);
        }








        public boolean fitsChild(View child) {
            if (children.size() == 0) return true;
            // A child fits when its width is at most the space left after one spacing: maxWidth
            // 300, usedWidth 200 and spacing 10 leave 90, so a width of 90 fits and 91 does not.
            return child.getMeasuredWidth() > (maxWidth - usedWidth - spacing) ? false : true;
        }

        /**
         * 行中子view排列布局
         */
        public void layoutChildren(int top, int left) {
            int padLeft = 0;
            for (View child : children) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                childWidth += padLeft;
                // Re-measures the child at exactly the size from onMeasure before placing it.
                int match = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                child.measure(match,MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                int mw = child.getMeasuredWidth();

                child.layout(left, top, left + mw, top + childHeight);
                //上一个view的宽度加上间距即为下一个view的位置

                left = (int) (left + (mw + spacing));
            }
        }
    }
}
