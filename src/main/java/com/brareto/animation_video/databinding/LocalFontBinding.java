/*
 * Concrete binding for a local-font screen whose layout includes a separate empty-state layout.
 * mapBindings fills a ten-slot array with the root, the included binding and eight child views.
 * The private constructor passes these to FontStyleTagBinding, registers the included binding as
 * contained and then invalidates both. This binding observes one local field, so changes routed
 * through onFieldChange can mark it dirty. executeBindings and hasPendingBindings also run and
 * query the included binding.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.AnimVideoConstants;
import com.brareto.animation_video.R;

public class LocalFontBinding extends FontStyleTagBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsIdMap;
    static {
        // setIncludes(0, ...) places the include under the root at slot 0 and puts its binding,
        // built from the named layout, at slot 1. The size 10 matches the array size given to
        // mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(0, new String[] {"anim_video_view_empty_layout_label"}, new int[] {1}, new int[] {R.layout.anim_video_view_empty_layout_label});
        viewsIdMap = new SparseIntArray();
        // Plain views start at slot 2 because slots 0 and 1 belong to the root and the include.
        viewsIdMap.put(R.id.xtl_font_tag_selector, 2);
        viewsIdMap.put(R.id.tv_local_font, 3);
        viewsIdMap.put(R.id.vp_font_list, 4);
        viewsIdMap.put(R.id.ll_local_fonts, 5);
        viewsIdMap.put(R.id.iv_cancel, 6);
        viewsIdMap.put(R.id.tv_del, 7);
        viewsIdMap.put(R.id.rl_guide_local_font, 8);
        viewsIdMap.put(R.id.rv_local_font, 9);
    }

    @NonNull
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public LocalFontBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsIdMap));
    }

    /**
     * Sets bit 0x1 and returns true only when the reported field id equals
     * AnimVideoConstants.DEFAULT_VALUE. Any other id leaves the flags untouched and returns false,
     * so no rebind follows.
     */
    private boolean onFontChanged(@Nullable RetryBaseBinding font, int fieldId) {
        if (fieldId == AnimVideoConstants.DEFAULT_VALUE) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one, matching the count of 1 given to the super constructor.
        switch (localFieldId) {
            case 0 :
                return onFontChanged((RetryBaseBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // Runs the included binding here so it is brought up to date in the same pass as this one.
        ViewDataBinding.executeBindingsOn(emptyLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too, even when this
        // binding's own flags are zero.
        if (emptyLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses bit 0x2, not the 0x1 that onFontChanged sets. The included binding is
            // invalidated before the rebind request so both get refreshed.
            dirtyFlags = 0x2L;
        }
        emptyLayout.invalidateAll();
        this.requestRebind();
    }

    private LocalFontBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.brareto.animation_video.databinding.RetryBaseBinding) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (com.androidkun.xtablayout.XTabLayout) bindings[2]
            );
        // Done before invalidateAll, so the included binding is already linked to this one when
        // the first rebind is requested.
        this.setContainedBinding(this.emptyLayout);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
