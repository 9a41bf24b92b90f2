/*
 * Concrete binding for an intensity panel. It maps the root and four child views into a five-slot
 * array, hands them to the SeekBarImageBinding constructor and keeps the root LinearLayout. There
 * are no observed fields or expressions, so invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear dirtyFlags.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

public class IntensityBinding extends SeekBarImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // The ids take slots 1 to 4 after the root at slot 0, so mapBindings is asked for 5
        // entries.
        viewsIdMap.put(R.id.close, 1);
        viewsIdMap.put(R.id.success, 2);
        viewsIdMap.put(R.id.intensityLayout, 3);
        viewsIdMap.put(R.id.seekBar, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public IntensityBinding(@Nullable DataBindingComponent bindingComponent, View root) {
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

    private IntensityBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The seek bar slot is cast to the NumberSeekBar in this module's widget package. That
        // cast has to match the parameter type SeekBarImageBinding declares, or the call will not
        // compile.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.brareto.animation_video.widget.NumberSeekBar) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so no change can be reported.
        return false;
    }

}
