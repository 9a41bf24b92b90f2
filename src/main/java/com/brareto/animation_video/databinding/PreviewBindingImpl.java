/*
 * Concrete binding for the preview layout, with a FrameLayout root and eight views that have ids.
 * The static id table gives each view a slot in the array from mapBindings, and the constructor
 * casts the slots in base-parameter order. With no bound variables, the only state is a dirty flag
 * that is set at construction and cleared on execution.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

public class PreviewBindingImpl extends PreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so eight ids give the array size of 9 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.engineViewParent, 1);
        sViewsWithIds.put(R.id.previewWidget, 2);
        sViewsWithIds.put(R.id.previewKeyingWidget, 3);
        sViewsWithIds.put(R.id.touchView, 4);
        sViewsWithIds.put(R.id.back, 5);
        sViewsWithIds.put(R.id.compose, 6);
        sViewsWithIds.put(R.id.waterMarker, 7);
        sViewsWithIds.put(R.id.closeWaterMarker, 8);
    }
    /**
     * Stays -1 until invalidateAll sets it to 1; either way hasPendingBindings reports true until
     * executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public PreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order; for example back is slot 5 and
        // closeWaterMarker is slot 8.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.Button) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (com.brareto.animation_video.preview.PreviewKeyingWidgetView) bindings[3]
            , (com.brareto.animation_video.preview.PreviewWidgetView) bindings[2]
            , (com.brareto.animation_video.preview.PreviewTouchView) bindings[4]
            , (android.widget.FrameLayout) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, which for this layout only clears the
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
