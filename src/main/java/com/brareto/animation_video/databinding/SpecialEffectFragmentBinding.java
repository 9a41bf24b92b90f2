/*
 * Concrete binding for the special-effect fragment, whose root view is the RecyclerView itself.
 * mapBindings collects just that one view, with no id map. There are no expressions or observed
 * fields, so the rebind cycle only sets, tests and clears dirtyFlags.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SpecialEffectFragmentBinding extends SpecialEffectFragmentBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = null;

    /**
     * Holds all bits until executeBindings first runs, so a freshly built binding reports pending
     * work.
     */
    private long dirtyFlags = -1L;

    public SpecialEffectFragmentBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    private SpecialEffectFragmentBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        // The root doubles as recyclerView, so its tag is cleared here. setRootTag then attaches
        // this binding to it before the first rebind is requested.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
