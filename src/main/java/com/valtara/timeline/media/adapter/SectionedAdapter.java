/*
 * Flattens sections into one list of adapter positions: for each section a header, then its items,
 * then a footer if hasFooter says so. refresh counts the positions, allocates four parallel
 * arrays, and fills them with whether a position is a header or footer and which section and item
 * it maps to. View type, creation and binding are all resolved through those arrays to the
 * subclass's create and bind methods. The arrays are rebuilt on attach, lazily when first read,
 * and on every data change notification.
 */
package com.valtara.timeline.media.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_VIEW_TYPE = -1;
    private static final int FOOTER_VIEW_TYPE = -2;
    /**
     * Parallel arrays indexed by adapter position, all sized to itemCount.
     */
    private int[] sectionIndexes = null;
    private int[] itemIndexes = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Stays 0 until the first refresh, so getItemCount reports nothing before then.
     */
    private int itemCount = 0;


    protected abstract int getSectionCount();

    protected abstract int getItemCountInSection(int section);

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeader(H holder, int section);

    protected abstract void bindFooter(F holder, int section);

    protected abstract void bindItem(VH holder, int section, int item);

    protected abstract boolean hasFooter(int section);

    public SectionedAdapter() {
        // The adapter observes itself, so every notify call rebuilds the position tables.
        registerAdapterDataObserver(new DataChangeObserver());
    }

    /**
     * Example with two sections of 2 and 0 items and no footers: 0 is the section 0 header, 1 and
     * 2 are its items 0 and 1, and 3 is the section 1 header.
     */
    private void buildPositions() {
        int position = 0;
        int sectionCount = getSectionCount();
        for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
            // Headers and footers record item index 0; that index is not read for them.
            setEntry(position++, true, false, sectionIndex, 0);
            int itemCount = getItemCountInSection(sectionIndex);
            for (int currentItem = 0; currentItem < itemCount; currentItem++) {
                setEntry(position++, false, false, sectionIndex,
                        currentItem);
            }
            if (hasFooter(sectionIndex)) {
                setEntry(position++, false, true, sectionIndex, 0);
            }
        }
    }

    private void setEntry(int position, boolean isHeader, boolean isFooter, int sectionIndex, int itemIndex) {
        headerFlags[position] = isHeader;
        footerFlags[position] = isFooter;
        sectionIndexes[position] = sectionIndex;
        itemIndexes[position] = itemIndex;
    }

    /**
     * Counting must run before allocation and filling, since buildPositions writes up to itemCount
     * entries.
     */
    private void refresh() {
        itemCount = countItems();
        allocate(itemCount);
        buildPositions();
    }

    private void allocate(int size) {
        sectionIndexes = new int[size];
        itemIndexes = new int[size];
        headerFlags = new boolean[size];
        footerFlags = new boolean[size];
    }

    private int countItems() {
        int itemCount = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int itemCountInSection = getItemCountInSection(i);
            // One header, the section's items, and one optional footer per section.
            itemCount += 1 + itemCountInSection + (hasFooter(i) ? 1 : 0);
        }
        return itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the tables on demand if this is called before attach or any change notification.
        if (sectionIndexes == null) {
            refresh();
        }
        int sectionIndex = sectionIndexes[position];
        int itemIndex = itemIndexes[position];
        if (isHeader(position)) {
            return getHeaderViewType(sectionIndex);
        } else if (isFooter(position)) {
            return getFooterViewType(sectionIndex);
        } else {
            // Item positions use getItemViewTypeAt, whose default -3 is neither the header nor the
            // footer type.
            return getItemViewTypeAt(sectionIndex, itemIndex);
        }
    }

    protected int getHeaderViewType(int sectionIndex) {
        return HEADER_VIEW_TYPE;
    }

    protected int getFooterViewType(int sectionIndex) {
        return FOOTER_VIEW_TYPE;
    }

    protected int getItemViewTypeAt(int sectionIndex, int itemIndex) {
        return -3;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        refresh();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes the tables exist; they do once getItemViewType has run for this position.
        int sectionIndex = sectionIndexes[position];
        int itemIndex = itemIndexes[position];
        if (isHeader(position)) {
            // Unchecked casts depend on onCreateViewHolder having produced the matching holder
            // type for this position's view type.
            bindHeader((H) holder, sectionIndex);
        } else if (isFooter(position)) {
            bindFooter((F) holder, sectionIndex);
        } else {
            bindItem((VH) holder, sectionIndex, itemIndex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header and footer types is treated as an item.
        return isHeaderViewType(viewType) ? createHeaderViewHolder(
                parent, viewType)
                : isFooterViewType(viewType) ? createFooterViewHolder(
                parent, viewType) : createItemViewHolder(parent, viewType);
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == HEADER_VIEW_TYPE;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == FOOTER_VIEW_TYPE;
    }

    /**
     * Lazily builds the tables, then reads the flag; position must be below itemCount.
     */
    public boolean isFooter(int position) {
        if (footerFlags == null) {
            refresh();
        }
        return footerFlags[position];
    }

    public boolean isHeader(int position) {
        if (headerFlags == null) {
            refresh();
        }
        return headerFlags[position];
    }

    /**
     * Every kind of change, ranged or not, triggers a full rebuild rather than a partial update.
     */
    class DataChangeObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refresh();
        }

    }

}
