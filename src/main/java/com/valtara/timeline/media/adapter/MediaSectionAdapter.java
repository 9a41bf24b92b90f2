/*
 * Specialises SectionedAdapter for media lists grouped under titled headers with no footers.
 * Subclasses supply titles, the media list and the selection listener. Header holders are built
 * with the current selectMode and sectionIndex, which are copied into each holder at creation.
 * bindHeader then passes the title, the select-all state and the listener.
 */
package com.valtara.timeline.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.listener.ViewActionListener;

import java.util.List;

public abstract class MediaSectionAdapter<VH extends RecyclerView.ViewHolder> extends
        SectionedAdapter<HeaderViewHolder, VH, RecyclerView.ViewHolder> {
    private int selectMode;
    /**
     * -1 by default, which with select mode 1 makes headers show the select-all text.
     */
    private int sectionIndex=-1;

    protected abstract String getSectionTitle(int section);


    protected abstract List<MediaData> getMediaList();

    protected abstract ViewActionListener getSelectionListener();


    protected int getHeaderTitleId() {
        return R.id.meida_head_time;
    }

    protected int getHeaderLayoutRes() {
        return R.layout.item_head_media;
    }

    @Override
    protected boolean hasFooter(int section) {
        return false;
    }

    @Override
    protected void bindHeader(HeaderViewHolder holder, int section) {
        // Tags the header view with a label containing its section number.
        holder.itemView.setTag("第几行的："+"       "+section);
        // The select-all state is read from the media list element at the section's index, so that
        // list must have at least as many elements as there are sections.
        holder.bind(getSectionTitle(section),getMediaList().get(section).isState());
        // The section index is what the listener receives when the select-all text is clicked.
        holder.bindSelectAll(section,getSelectionListener());

    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutRes(), parent, false);
        // selectMode and sectionIndex are copied now; changing them later affects only headers
        // created afterward.
        HeaderViewHolder viewHolder = new HeaderViewHolder(view, getHeaderTitleId(),
                selectMode,sectionIndex,parent.getContext());
        return viewHolder;
    }

    /**
     * Only headers created after this call see the new mode.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent,
                                                     int viewType) {
        // Never used while hasFooter is false for every section.
        return null;
    }
}
