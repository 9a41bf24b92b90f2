/*
 * Concrete binding for the export settings layout. A static table gives each view id a slot in the
 * array that mapBindings fills, and the constructor casts each slot to the type the base class
 * expects. No variables are bound, so the only state is a dirty flag that is set at construction
 * and cleared when bindings execute.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

public class ExportSettingsBindingImpl extends ExportSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots start at 1 because slot 0 holds the root FrameLayout; the 19 ids plus the root
        // give the 20 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.ratioGroup, 2);
        sViewsWithIds.put(R.id.ratio916, 3);
        sViewsWithIds.put(R.id.ratio169, 4);
        sViewsWithIds.put(R.id.ratio11, 5);
        sViewsWithIds.put(R.id.ratio43, 6);
        sViewsWithIds.put(R.id.ratio34, 7);
        sViewsWithIds.put(R.id.ratio67, 8);
        sViewsWithIds.put(R.id.resolution, 9);
        sViewsWithIds.put(R.id.resolutionText, 10);
        sViewsWithIds.put(R.id.frameRate, 11);
        sViewsWithIds.put(R.id.frameRateText, 12);
        sViewsWithIds.put(R.id.sceneType, 13);
        sViewsWithIds.put(R.id.sceneTypeText, 14);
        sViewsWithIds.put(R.id.sceneList, 15);
        sViewsWithIds.put(R.id.roleType, 16);
        sViewsWithIds.put(R.id.roleTypeText, 17);
        sViewsWithIds.put(R.id.roleList, 18);
        sViewsWithIds.put(R.id.create, 19);
    }
    /**
     * Starts at -1, with all bits set, and invalidateAll resets it to 1, so the binding counts as
     * pending from construction until executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ExportSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ExportSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; for example
        // create is slot 19 and ratio11 is slot 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[19]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.Spinner) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root FrameLayout's tag, then attaches this binding to the root view so the
        // binding can be looked up from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is guarded by this object's lock because it is set here and cleared in
                // executeBindings, which may run later on another thread once requestRebind
                // schedules it.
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
        // No observable fields are bound, so a field change never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
