/*
 * Concrete binding for the online-music layout. The constructor places the tab layout and pager in
 * slots by id, hands them to the base class and marks the binding dirty. Nothing is bound to data,
 * so executeBindings only clears the flag.
 */
package com.brareto.simple_music_selector.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.simple_music_selector.R;
import com.brareto.ui.widget.ScrollableViewPager;

public class OnlineMusicSelectBindingImpl extends OnlineMusicSelectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, the tab layout is slot 1 and the pager is slot 2. The private
        // constructor indexes the array the same way.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
    }
    // views
    private final LinearLayout mboundView0;

    public OnlineMusicSelectBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 is the array size: the root plus the two views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OnlineMusicSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (XTabLayout) bindings[1]
            , (ScrollableViewPager) bindings[2]
            );
        // The cast requires the layout's root to be a LinearLayout. Another root type would make
        // it throw ClassCastException.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Non-zero means a rebind is pending. The constructor's invalidateAll sets it to 1.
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
        // No observable fields are bound, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Runs under the lock shared with invalidateAll, so a dirty mark set at the same moment is
        // not lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
