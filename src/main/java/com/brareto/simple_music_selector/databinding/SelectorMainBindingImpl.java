/*
 * Concrete binding for the main selector screen. The constructor maps the seven views with ids to
 * slots, passes them to the base class in its parameter order and marks the binding dirty. No
 * expressions are bound, so executeBindings only clears the flag.
 */
package com.brareto.simple_music_selector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.simple_music_selector.R;
import com.brareto.ui.widget.ScrollableViewPager;

public class SelectorMainBindingImpl extends SelectorMainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root. Note that onlineMusic is slot 3 and localMusic is slot 4, which is
        // not the order of the constructor's parameters.
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.radioGroup, 2);
        sViewsWithIds.put(R.id.onlineMusic, 3);
        sViewsWithIds.put(R.id.localMusic, 4);
        sViewsWithIds.put(R.id.soundEffect, 5);
        sViewsWithIds.put(R.id.viewPager, 6);
        sViewsWithIds.put(R.id.videoExtract, 7);
    }
    // views
    private final RelativeLayout mboundView0;

    public SelectorMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 8 is the array size: the root plus the seven views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SelectorMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes follow the constructor's parameter order, not the slot order. localMusic
        // reads slot 4 and onlineMusic reads slot 3, so both match the map above.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[3]
            , (RadioGroup) bindings[2]
            , (RadioButton) bindings[5]
            , (RelativeLayout) bindings[7]
            , (ScrollableViewPager) bindings[6]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared before setRootTag links this root view back to the binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Non-zero means a rebind is pending. invalidateAll sets it to 1 during construction.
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
        // No observable fields are bound, so changes never request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Uses the same lock as invalidateAll and hasPendingBindings, so the flag is read and
        // cleared consistently.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
