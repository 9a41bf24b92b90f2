/*
 * Concrete crop-screen binding. The public constructor walks the root view once with mapBindings,
 * using viewsIdMap to put each found view at a fixed slot of an array. The private constructor
 * then casts those slots into the base class fields. The layout has no binding expressions or
 * observed fields, so dirtyFlags only tracks whether a rebind is pending, and executeBindings just
 * clears it.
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

public class CropBinding extends CropBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // Each view id maps to its slot in the bindings array. Slot 0 is kept for the root, so ids
        // start at 1, and the highest slot, 12, gives the array size of 13 passed to mapBindings.
        viewsIdMap.put(R.id.iv_crop, 1);
        viewsIdMap.put(R.id.progress, 2);
        viewsIdMap.put(R.id.iv_cancel, 3);
        viewsIdMap.put(R.id.iv_success, 4);
        viewsIdMap.put(R.id.rg_crop_size, 5);
        viewsIdMap.put(R.id.rb_crop_size_free, 6);
        viewsIdMap.put(R.id.rb_crop_size_9_16, 7);
        viewsIdMap.put(R.id.rb_crop_size_16_9, 8);
        viewsIdMap.put(R.id.rb_crop_size_1_1, 9);
        viewsIdMap.put(R.id.rb_crop_size_4_3, 10);
        viewsIdMap.put(R.id.rb_crop_size_3_4, 11);
        viewsIdMap.put(R.id.tv_reset, 12);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings. The constructor then sets it to 1 through invalidateAll.
     */
    private long dirtyFlags = -1L;

    public CropBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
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

    /**
     * Slots are reordered into the base parameter order. For example, iv_cancel at slot 3 becomes
     * cancelButton and iv_crop at slot 1 becomes cropImage.
     */
    private CropBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.brareto.animation_video.widget.crop.CropImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.TextView) bindings[12]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then records this binding on the root view so
        // it can be found again from that view. invalidateAll comes last and schedules the first
        // pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the framework that no observed value changed, since this binding
        // declares zero local fields.
        return false;
    }

}
