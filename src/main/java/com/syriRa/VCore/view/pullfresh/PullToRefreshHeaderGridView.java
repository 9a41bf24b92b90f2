/*
 * Supplies a HeaderGridView built with this view's attributes as the refreshable view. Each scroll
 * callback that finds the last item visible tells the base class, which may start loading more.
 */
package com.syriRa.VCore.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.syriRa.VCore.view.HeaderGridView;

public class PullToRefreshHeaderGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshHeaderGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires on every callback while the last item shows, for example first 10 plus 6
                // visible reaches 16 total. The base's loadingMore flag absorbs the repeats, and
                // total > 0 keeps an empty grid from triggering.
                if (total > 0 && first + visible >= total) {
                    onReachedEnd();
                }
            }
        });
        return gridView;
    }
}
