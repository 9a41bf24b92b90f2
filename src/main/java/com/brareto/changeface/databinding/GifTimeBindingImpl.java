/*
 * Concrete binding that maps four view ids to slots 1 through 4 and lets mapBindings fill a
 * five-entry array with the root at slot 0. It then passes the views to GifTimeBinding in that
 * class's parameter order. With no variables, its dirty-flag methods only record whether a rebind
 * is pending.
 */
package com.brareto.changeface.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.changeface.R;

public class GifTimeBindingImpl extends GifTimeBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots must match the constructor's indices: tv_time is 2, and bindings[2] is passed
        // last, as tvTime.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_gif, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.tv_back_deal, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
    }
    private final RelativeLayout mboundView0;

    public GifTimeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 covers the root plus the four mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GifTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The root RelativeLayout from slot 0 is kept private rather than exposed as a field.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces an initial pass, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                this.mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }


    /**
     * All bits stay set until the constructor's invalidateAll call narrows them to one.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
