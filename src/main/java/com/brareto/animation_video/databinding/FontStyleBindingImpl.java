/*
 * Binds the font style layout, with its included loading/retry layout, to FontStyleBinding's
 * fields. mapBindings fills a nine-slot array, with the root in slot 0, the included binding in
 * slot 1 per includes, and seven views in slots 2 to 8 per viewsIdMap. The included binding is
 * observed as local field 0, so its changes set bit 0x1 of dirtyFlags. executeBindings,
 * hasPendingBindings and invalidateAll each pass their call on to it.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.R;

/**
 * Binding of anim_video_fragment_font_style; the loading/retry layout is included at slot 1.
 */
public class FontStyleBindingImpl extends FontStyleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;

    @Nullable
    private static final SparseIntArray viewsIdMap;
    static {
        // The size 9 matches the bindings array; setIncludes says the root at index 0 holds one
        // include, anim_video_view_empty_layout_label, whose binding goes into slot 1.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[] {"anim_video_view_empty_layout_label"}, new int[] {1}, new int[] {R.layout.anim_video_view_empty_layout_label});
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.contentList, 2);
        viewsIdMap.put(R.id.latestFontTip, 3);
        viewsIdMap.put(R.id.tv_local_font, 4);
        viewsIdMap.put(R.id.ll_local_fonts, 5);
        viewsIdMap.put(R.id.iv_cancel, 6);
        viewsIdMap.put(R.id.tv_del, 7);
        viewsIdMap.put(R.id.rl_guide_local_font, 8);
    }

    @NonNull
    private final FrameLayout rootLayout;
    private long dirtyFlags = -1L;

    public FontStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsIdMap));
    }

    /**
     * Only a change of every field at once (BR._all) marks this binding dirty; any other field id
     * is ignored and reports false.
     */
    private boolean onChangeEmptyLayout(@Nullable RetryBaseBinding emptyLayout, int fieldId) {
        if (fieldId == com.brareto.animation_video.BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, the included emptyLayout.
        if (localFieldId == 0) {
            return onChangeEmptyLayout((RetryBaseBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
        // Own flags are cleared first, then the included binding runs its pending work, so one
        // pass flushes both.
        ViewDataBinding.executeBindingsOn(emptyLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending while this binding has any flag set, otherwise whatever the included binding
        // reports.
        return emptyLayout.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses bit 0x2, leaving 0x1 for changes reported by the included binding; any nonzero
            // value reads as pending.
            dirtyFlags = 0x2L;
        }
        emptyLayout.invalidateAll();
        this.requestRebind();
    }

    private FontStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 1 for the included binding. Casts follow parameter order, not slot
        // order: cancelIcon takes bindings[6] (iv_cancel) and latestFontTip takes bindings[3].
        super(bindingComponent, root, 1
            , (com.brareto.animation_video.databinding.RetryBaseBinding) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Registers the included binding with this one so ViewDataBinding treats it as a child.
        this.setContainedBinding(this.emptyLayout);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
