/*
 * Supplies a new ListView as the refreshable view. Whenever a scroll callback sees the last row,
 * it tells the base class, which may start loading more.
 */
package com.syriRa.VCore.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // With 20 rows, first 12 and 8 visible gives 20 ≥ 20, so it fires. An empty list
                // never does, because of total > 0.
                if (total > 0 && first + visible >= total) {
                    onReachedEnd();
                }
            }
        });
        return listView;
    }
}
