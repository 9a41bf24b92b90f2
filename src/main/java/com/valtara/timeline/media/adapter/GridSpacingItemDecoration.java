/*
 * Computes per-item horizontal offsets for a media grid so that each item, of fixed width, sits
 * inside an equal-width column of the available width and neighbouring items are separated by the
 * between-margin. The constructor derives the available width and the item width once from screen
 * width and dimension resources. getItemOffsets works column by column. Each non-first column
 * reads the right offset that storeOffset saved for the column to its left, so offsets carries
 * state from one call to the next.
 */
package com.valtara.timeline.media.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;

import java.util.ArrayList;
import java.util.List;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of columns; used for the column index and the column width, while itemWidth below
     * always divides by 4.
     */
    private int spanCount;

    //第一个和最后一个左右边距
    int edgeMargin;
    // 中间的间距
    int betweenMargin;
    //item的总宽
    private int availableWidth;
    //存入每列的右边距
    private List<Integer> offsets;
    private  int itemWidth;
    Context context;


    public GridSpacingItemDecoration(Context context, int spanCount) {
        this.context=context;
        this.spanCount=spanCount;
        int marginLeftAndRight = (int) context.getResources().getDimension(R.dimen.select_recycle_marginLeftAndRight);
        edgeMargin = (int) context.getResources().getDimension(R.dimen.select_item_start_end);
        betweenMargin = (int) context.getResources().getDimension(R.dimen.select_item_between);
        availableWidth= ScreenUtils.getScreenWidth()-marginLeftAndRight*2;
        offsets = new ArrayList<>();
        // Four items, two edge margins and three gaps must fit; e.g. availableWidth 1000,
        // edgeMargin 20, betweenMargin 10 gives (1000-40-30)/4 = 232 with integer division.
        itemWidth=(availableWidth-edgeMargin*2-betweenMargin*3)/4;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) return;
        // If spanCount items of itemWidth do not fit in availableWidth, no offsets are set and the
        // Rect is left as given.
        if (availableWidth-spanCount*itemWidth<=0) return;
        //保证每个间距位于一个格子内
        int padding =   DensityUtils.dp2px(3);
        //获取到行列中所在位置
        int columnPosition = itemPosition % spanCount;
        //每列所占宽度
        int eachColumnWidth=availableWidth / spanCount;

        // For every column, left plus right equals eachColumnWidth minus itemWidth, e.g. 250 - 232
        // = 18. For every column after the first, its left plus the previous column's right equals
        // betweenMargin.
        if (columnPosition == 0) { //第一列
            //设置左边 设定为固定的左边距（边距包括了图片的）
            outRect.left = padding;
            //设置右边
            outRect.right =eachColumnWidth -itemWidth -padding;
            // offsets holds one entry per column and is read by column index.
            storeOffset(columnPosition, outRect.right);
        }  else if (columnPosition ==spanCount - 1) { //最后一列
            //每列的左边由左边的图片决定
            outRect.left = betweenMargin - offsets.get(columnPosition -1);
            outRect.right=eachColumnWidth -itemWidth -outRect.left;
            storeOffset(columnPosition, outRect.right);
        }  else{
            outRect.left =betweenMargin - offsets.get(columnPosition - 1);
            outRect.right=eachColumnWidth -itemWidth -outRect.left;
            storeOffset(columnPosition, outRect.right);
        }

    }

    /**
     * Overwrites the entry for a column already seen; otherwise appends, which lands at index
     * column only when columns are first measured in order 0, 1, 2 and so on.
     */
    private void storeOffset(int column, int value) {
        if (offsets.size() > column) {
            offsets.set(column, value);
        } else {
            offsets.add(value);
        }
    }
}
