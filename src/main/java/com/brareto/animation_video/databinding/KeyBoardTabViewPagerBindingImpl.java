/*
 * Binds the caption dialog layout to KeyBoardTabViewPagerBinding's fields. The public constructor
 * has mapBindings fill a five-slot array, with the root in slot 0 and editText, submitButton,
 * tabLayout and viewPager in slots 1 to 4 per viewsIdMap. The private constructor casts each slot
 * in that order. dirtyFlags alone holds state and marks whether a rebind is pending, since nothing
 * is bound.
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
 * Binding of anim_video_dialog_change_caption.
 */
public class KeyBoardTabViewPagerBindingImpl extends KeyBoardTabViewPagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.editText, 1);
        viewsIdMap.put(R.id.submitButton, 2);
        viewsIdMap.put(R.id.tabLayout, 3);
        viewsIdMap.put(R.id.viewPager, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1, so the binding is pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    public KeyBoardTabViewPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    /**
     * True only while dirtyFlags is nonzero, that is from construction or invalidateAll until the
     * next executeBindings.
     */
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

    /**
     * No fields are observed, so every change report returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private KeyBoardTabViewPagerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.androidkun.xtablayout.XTabLayout) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        // The root's tag is cleared, setRootTag registers this binding on root, then invalidateAll
        // schedules the first pass.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
