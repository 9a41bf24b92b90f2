/*
 * Concrete duration-screen binding. It finds the root and five child views in one pass, casts them
 * into the base constructor and keeps only the root LinearLayout itself. With no binding
 * expressions, rebinding comes down to setting and clearing dirtyFlags.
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

public class DurationBinding extends DurationBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // Slots 1 to 5 follow the root at slot 0, which gives the array size of 6 used in
        // mapBindings.
        viewsIdMap.put(R.id.close, 1);
        viewsIdMap.put(R.id.success, 2);
        viewsIdMap.put(R.id.list, 3);
        viewsIdMap.put(R.id.durationLayout, 4);
        viewsIdMap.put(R.id.duration, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits are set at the start, so a pending rebind is reported until executeBindings first
     * runs.
     */
    private long dirtyFlags = -1L;

    public DurationBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings take to
        // write it.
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

    private DurationBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The seek bar cast must name com.brareto.ui.widget.NumberSeekBar, the type
        // DurationBaseBinding declares, not the widget of the same name in this module.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.brareto.ui.widget.NumberSeekBar) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // Clearing the root's tag and then calling setRootTag stores this binding on the root so
        // it can be retrieved from the view. invalidateAll then requests the first rebind.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
