/*
 * Concrete speed panel binding. It maps the root and four child views in one pass and hands all
 * five, root included, to the base constructor. With no expressions or observed fields, dirtyFlags
 * just marks a pending rebind.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

public class SpeedBinding extends SpeedBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // Slots 1 to 4 go to these ids and slot 0 to the root, for a total of 5.
        viewsIdMap.put(R.id.cancel, 1);
        viewsIdMap.put(R.id.img_ok, 2);
        viewsIdMap.put(R.id.tv_time, 3);
        viewsIdMap.put(R.id.speedBar, 4);
    }

    private long dirtyFlags = -1L;

    public SpeedBinding(@Nullable DataBindingComponent bindingComponent, View root) {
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

    private SpeedBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, fills the base rootLayout field, so this class declares no root
        // field of its own.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.brareto.animation_video.widget.SpeedBar) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the root tag and calling setRootTag stores this binding on the root so it can
        // be found from the view. invalidateAll then queues the first rebind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
