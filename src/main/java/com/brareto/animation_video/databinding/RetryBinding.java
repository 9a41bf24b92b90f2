/*
 * Finds the loading and retry views under a FrameLayout root and passes them to the base class as
 * two LinearLayouts and a TextView. Callers toggle them through those fields. The binding has no
 * variables, so its rebind cycle does no more than reset a dirty flag.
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

/**
 * Binding of anim_video_view_empty_layout_label.
 */
public class RetryBinding extends RetryBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Three ids fill slots 1 to 3 and slot 0 is the root, so the array has 4 entries.
     */
    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.loadingLayout, 1);
        viewsIdMap.put(R.id.loadingView, 2);
        viewsIdMap.put(R.id.retryButton, 3);
    }

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Every bit set initially, so hasPendingBindings reports true until the first pass.
     */
    private long dirtyFlags = -1L;

    public RetryBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsIdMap));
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
            // Nonzero means a rebind has been asked for but not yet run.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value is enough to mark the binding dirty; 1 is used here.
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private RetryBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two LinearLayout slots share a type, so if their ids were swapped in the map they
        // would swap fields without any error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Unlike the other pages, this root is a FrameLayout; if the layout's root were a
        // different type, this cast would fail.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
