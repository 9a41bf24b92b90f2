/*
 * Binds the search layout, which has no data variables. The view tree is scanned once into a
 * ten-slot array, with slot 0 the root LinearLayout and slots 1–9 the ids registered in
 * sViewsWithIds. Those views are cast and passed to the SearchLayoutBinding constructor. The dirty
 * flags only record whether a rebind is pending.
 */
package com.brareto.scribe_image_selector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.scribe_image_selector.R;

public class SearchBindingImpl extends SearchLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to array slot; each slot number must match the bindings[] index cast for that view
     * below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.titlebar_iv_left, 1);
        sViewsWithIds.put(R.id.et_content, 2);
        sViewsWithIds.put(R.id.iv_clear, 3);
        sViewsWithIds.put(R.id.search, 4);
        sViewsWithIds.put(R.id.ll_history, 5);
        sViewsWithIds.put(R.id.iv_clear_history, 6);
        sViewsWithIds.put(R.id.fl_tags, 7);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 8);
        sViewsWithIds.put(R.id.rv_content, 9);
    }
    // views
    private final LinearLayout mboundView0;

    /**
     * All bits set at start, so hasPendingBindings is true until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public SearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots: the root view plus the nine registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The constructor's parameter order differs from the slot order (2, 7, 3, 6, 5, 9, 4, 8,
        // 1), so each cast must name the slot of the view its parameter expects, or a
        // ClassCastException follows.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (com.brareto.scribe_image_selector.FlowLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[8]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once it has been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, because no expressions exist to evaluate.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the dirty bit first so that the rebind requested next sees pending work.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
