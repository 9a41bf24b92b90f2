/*
 * Maps the background page's opacity seek bar and colour list out of an inflated LinearLayout root
 * and passes them to the base class. The private constructor clears the root's tag, links the
 * binding to the root and asks for a first rebind. With no bound variables, the rebind cycle only
 * clears a dirty flag.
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
 * Binding of anim_video_frag_text_bg_color.
 */
public class TextBgColorBinding extends TextBgColorBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * alphaSeekBar takes slot 1 and list slot 2, and slot 0 is the root, which is why the array
     * length passed below is 3.
     */
    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.alphaSeekBar, 1);
        viewsIdMap.put(R.id.list, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Every bit set, so hasPendingBindings stays true until executeBindings runs once.
     */
    private long dirtyFlags = -1L;

    public TextBgColorBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to apply, so the pass only marks the binding clean.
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
        // No observable fields are registered, so nothing here requests a rebind.
        return false;
    }

    private TextBgColorBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order follows the base constructor: the seek bar in slot 1, then the list in slot
        // 2.
        super(bindingComponent, root, 0
            , (com.brareto.animation_video.widget.NumberSeekBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Issued after setRootTag, so the binding can be found from its root when the pass runs.
        invalidateAll();
    }
}
