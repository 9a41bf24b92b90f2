package com.brareto.animation_video.adapter;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class DiffListAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Held in a field so the same instance stays registered with the differ.
     */
    private final AsyncPagedListDiffer.PagedListListener<T> listChangedListener = this::onCurrentListChanged;
    /**
     * Helper class that's used to calculate the difference between two lists and output a list of
     * update operations that converts the first list into the second one
     */
    final AsyncPagedListDiffer<T> differ;


    /**
     * Called from the constructor, before subclass field initializers run. Overrides must not read
     * subclass instance fields.
     */
    protected AsyncPagedListDiffer<T> createDiffer() {
        return new AsyncPagedListDiffer<>(this, new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(T oldItem, T newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return false;
            }
        });
    }

    /**
     * Creates a DiffListAdapter.
     *
     * @param layoutResId    The layout resource id of the ItemView.
     */
    public DiffListAdapter(int layoutResId) {
        super(layoutResId);
        // The differ must exist before the listener is added to it.
        differ = createDiffer();
        differ.addPagedListListener(listChangedListener);
    }

    @Override
    protected int getDefItemCount() {
        // When the differ's count and getData().size() disagree, getData() is cleared if it is
        // longer, then the differ's list is appended. The returned count always comes from the
        // differ.
        if (differ.getItemCount() != getData().size()) {
            if (differ.getItemCount() < getData().size()) {
                getData().clear();
            }
            PagedList<T> currentList = differ.getCurrentList();
            if (currentList != null) {
                List<T> list = currentList.snapshot();
                getData().addAll(list);
            }
        }
        return differ.getItemCount();
    }

    @Override
    public T getItem(int position) {
        // Reads from the differ, not from getData().
        return differ.getItem(position);
    }

    /**
     * Submits a new list to be diffed, and displayed.
     *
     * @param list The new list to be displayed.
     */
    public void submitList(PagedList<T> list) {
        differ.submitList(list);
    }

    /**
     * Called by the differ when the displayed list changes.
     *
     * @param previousList List that was previously displayed
     * @param currentList  new List to be displayed.
     */
    public void onCurrentListChanged(PagedList<T> previousList, PagedList<T> currentList) {

    }
}
