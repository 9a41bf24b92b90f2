/*
 * Makes header and footer positions of a SectionedAdapter fill a whole grid row, while every other
 * position takes one span.
 */
package com.valtara.timeline.media.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    protected SectionedAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;

    public GridSpanSizeLookup(SectionedAdapter<?, ?, ?> adapter,
                              GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isSectionType = adapter.isHeader(position)
                || adapter.isFooter(position);
        // The span count is read on each call, so a later change to the manager's span count is
        // picked up.
        return isSectionType ? layoutManager.getSpanCount() : 1;
    }

}
