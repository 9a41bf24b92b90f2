/*
 * Draws a drawable divider between RecyclerView items and reserves room for it, choosing a list or
 * grid layout by inspecting the attached layout manager the first time it is needed. The
 * constructor converts the divider's dp size to pixels, init loads the drawable and caches the
 * layout kind in orientation, getItemOffsets adds space after each item, and onDraw paints
 * dividers under or beside the visible children. init must run before the orientation and divider
 * fields are read, so both callbacks call it first.
 */
package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This {@link RecyclerView.ItemDecoration} draws a drawable divider between items of a
 * {@link LinearLayoutManager} (horizontal or vertical) or a {@link GridLayoutManager}.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    // -1 not resolved yet, 0 horizontal list, 1 vertical list, 3 grid
    private int orientation = -1;
    private Drawable divider;



    /**
     * Reused by the horizontal branch of onDraw to receive each child's decorated bounds, so no
     * Rect is allocated per child on each frame.
     */
    private Rect rectF = new Rect();

    private int drawableId;
    /**
     * Used as given, without dip2px, so it is in pixels; it insets dividers from the list edges or
     * from each grid cell's edges.
     */
    private int padding;

    private int width = 0;
    private int height = 0;
    public DividerItemDecoration(int drawableId,int padding,int w,int h,Context context){
        this.drawableId = drawableId;
        // Must be assigned before the two dip2px calls below, which read it through
        // context.getResources().
        this.context = context;
        this.padding = padding;
        width = dip2px(w);
        height = dip2px(h);
    }

    // Loads the divider and resolves the orientation once, from the attached layout manager
    private void init(RecyclerView parent){
        // Only the first call does work, because a recognised layout manager sets orientation away
        // from -1; with any other layout manager it stays -1 and this block runs again on every
        // callback.
        if(orientation == -1){
            divider = ContextCompat.getDrawable(parent.getContext(),drawableId);
            divider.setBounds(0,0,width,height);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so it has to be tested first or grids
            // would be treated as plain lists.
            if(layoutManager instanceof GridLayoutManager){
                orientation = 3;
            }else if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager lm = (LinearLayoutManager)layoutManager;
                // LinearLayoutManager reports VERTICAL as 1 and HORIZONTAL as 0, matching the
                // values stored here.
                if(lm.getOrientation() == 1){
                    orientation = 1;
                }else if(lm.getOrientation() == 0){
                    orientation = 0;
                }
            }
        }
    }

    private Context context;
    public int dip2px(float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 1dp at density 2.75 gives
        // 3.25, stored as 3.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item is offset only to its bottom, its right, or both, so the divider occupies
        // space after the item rather than before it.
        init(parent);
        if(orientation == 1){
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else if(orientation == 0){
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }else if(orientation == 3){
            outRect.set(0,0,divider.getIntrinsicWidth(),divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c,RecyclerView parent,RecyclerView.State state) {
        int bottom = parent.getMeasuredHeight();
        Log.i("TAG","RecyclerView\u9ad8\u5ea6"+bottom);
        int top = 0;
        init(parent);
        // Paired with c.restore() at the end so the canvas state is unchanged once drawing
        // finishes.
        c.save();
        if(orientation == 1) {

            int left  = parent.getPaddingLeft() + padding;
            int right = parent.getWidth() - parent.getPaddingRight() - padding;
            // Starting at 1 and stopping before the last child skips the first and last visible
            // children; with 5 children, dividers are drawn under children 1, 2 and 3.
            for (int i = 1; i < parent.getChildCount() - 1; i++) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) parent.getChildAt(i).getLayoutParams();
                // Places the divider just below the child's bottom margin.
                top = parent.getChildAt(i).getBottom() + params.bottomMargin;
                bottom = top + height;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }else if(orientation == 0){
            // Centres the divider vertically in the list: a measured height of 100 and a divider
            // height of 20 give top 40 and bottom 60.
            top = (bottom - height) / 2;
            bottom = top + height;

            int totalCount = parent.getAdapter().getItemCount();
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(child);
                int position2 = parent.getChildAdapterPosition(child);
                // Skip the very first item and the second to last adapter item
                if ((i != 0 || position != 0) && position2 != totalCount - 2) {

                    // The decorated bounds include the right offset from getItemOffsets, so the
                    // divider is right-aligned in that gap, and the translation keeps it moving
                    // with animated children.
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, rectF);

                    final int right = rectF.right + Math.round(child.getTranslationX());
                    final int left = right - divider.getIntrinsicWidth();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }else if(orientation == 3){
            for (int i = 0; i < parent.getChildCount(); i++) {

                final View child = parent.getChildAt(i);
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = gridLayoutManager.getSpanCount();
                // This counts visible child indexes, not adapter positions: with spanCount 3,
                // children 2, 5 and 8 get no vertical divider.
                boolean needRightBorder = ( i + 1 ) % spanCount == 0;
                // Vertical divider on the right side, except for the last column
                if (!needRightBorder) {
                    final int left = child.getRight() + params.rightMargin;
                    final int dividerTop = child.getTop() + params.topMargin+padding;
                    final int right = left + divider.getIntrinsicWidth();
                    final int dividerBottom = child.getBottom() - params.bottomMargin + divider.getIntrinsicHeight()- padding;
                    divider.setBounds(left, dividerTop, right, dividerBottom);
                    divider.draw(c);
                }

                // Horizontal divider below the item
                final int left = child.getLeft() + params.leftMargin+padding;
                final int right = child.getRight() - params.rightMargin + divider.getIntrinsicWidth()- padding;
                final int dividerTop = child.getBottom() + params.bottomMargin;
                final int dividerBottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(left, dividerTop, right, dividerBottom);
                divider.draw(c);
            }
        }
        c.restore();
    }
}
