/*
 * Concrete list item binding. mapBindings finds the root FrameLayout and four children in one
 * walk, the private constructor casts the array slots into the base constructor, and the root is
 * held here. The layout binds no data, so dirtyFlags alone tracks whether a rebind is pending.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

public class ItemBinding extends ItemBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // Slots 1 to 4 follow the root at slot 0, which gives the 5 passed to mapBindings.
        viewsIdMap.put(R.id.itemLayout, 1);
        viewsIdMap.put(R.id.icon, 2);
        viewsIdMap.put(R.id.title, 3);
        viewsIdMap.put(R.id.needVip, 4);
    }

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Begins with all bits set, so the binding reads as pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public ItemBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsIdMap));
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

    private ItemBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the root tag and then calling setRootTag leaves this binding attached to the
        // root, so later code can recover it from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
