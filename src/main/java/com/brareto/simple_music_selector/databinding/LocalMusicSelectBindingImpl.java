/*
 * Concrete binding for the local-music layout. The constructor finds the views by id, places them
 * in numbered slots and passes them to the base class, then marks the binding dirty. The layout
 * binds no expressions, so executeBindings only clears the dirty flag.
 */
package com.brareto.simple_music_selector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.simple_music_selector.R;

public class LocalMusicSelectBindingImpl extends LocalMusicSelectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root view. Each id put here takes its number as its slot, and the private
        // constructor reads the array by these same indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_music_select_list, 1);
        sViewsWithIds.put(R.id.rl_music_from_video, 2);
    }
    // views
    private final RelativeLayout mboundView0;

    public LocalMusicSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 is the array size: the root plus the two views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LocalMusicSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared and then set by setRootTag, which links this root view back to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Any non-zero value means a rebind is pending. The constructor's invalidateAll replaces -1
     * with 1.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // This uses the same lock as invalidateAll and hasPendingBindings, so the flag cannot
        // change between being read and being cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
