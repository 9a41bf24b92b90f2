/*
 * Binds the animation frame layout, handing two layouts, a list, a double seek bar, four labels
 * and a value seek bar to the base binding's fields. The public constructor calls mapBindings for
 * a ten-slot array, with the root in slot 0 and nine views in slots 1 to 9 as viewsIdMap orders
 * them. The private constructor casts each slot to its view type in that same order. No variables
 * are bound, so dirtyFlags only tracks whether a rebind is pending.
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

/**
 * Binding of anim_video_frag_animation.
 */
public class DoubleCycleBindingImpl extends AnimationFragBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * The numbers are positions in the bindings array, so the casts in the private constructor
     * must use the same numbers.
     */
    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.firstLayout, 1);
        viewsIdMap.put(R.id.secondLayout, 2);
        viewsIdMap.put(R.id.recycle, 3);
        viewsIdMap.put(R.id.doubleSeekBar, 4);
        viewsIdMap.put(R.id.firstLabel, 5);
        viewsIdMap.put(R.id.secondLabel, 6);
        viewsIdMap.put(R.id.thirdLabel, 7);
        viewsIdMap.put(R.id.fourthLabel, 8);
        viewsIdMap.put(R.id.valueSeekBar, 9);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Every bit is set, so the binding reads as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    public DoubleCycleBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root plus nine mapped views; the size has to be one more than the highest
        // index used, here 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsIdMap));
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private DoubleCycleBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order follows the base constructor's parameters, so bindings[4] becomes the
        // DoubleSeekBar and bindings[9] the NumberSeekBar; the four TextView labels at 5 to 8
        // share a type, so mixing them up would still compile.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.brareto.animation_video.widget.DoubleSeekBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.brareto.animation_video.widget.NumberSeekBar) bindings[9]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
