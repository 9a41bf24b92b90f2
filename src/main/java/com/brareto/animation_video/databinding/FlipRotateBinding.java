/*
 * Concrete flip-and-rotate binding. One mapBindings pass over the root fills a six-slot array, and
 * the private constructor hands the slots to the base fields and keeps the root LinearLayout.
 * There are no expressions to evaluate, so the rebind cycle only moves dirtyFlags between set and
 * zero.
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

public class FlipRotateBinding extends FlipRotateBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        // Slot 0 is reserved for the root, so these five ids take slots 1 to 5 and the array needs
        // 6 entries.
        viewsIdMap.put(R.id.success, 1);
        viewsIdMap.put(R.id.horizontalFlip, 2);
        viewsIdMap.put(R.id.verticalFlip, 3);
        viewsIdMap.put(R.id.rotate, 4);
        viewsIdMap.put(R.id.reset, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public FlipRotateBinding(@Nullable DataBindingComponent bindingComponent, View root) {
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

    private FlipRotateBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in parameter order. For example, horizontalFlip sits at slot 2 and is
        // passed first as horizontalFlipButton, while success at slot 1 is passed fourth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is requested only after every field and the root tag are
        // set.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
