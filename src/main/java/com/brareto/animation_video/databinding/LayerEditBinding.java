/*
 * Locates the centre bar's ten views in an inflated root and feeds them to the base class. The
 * public constructor asks mapBindings for an array with one slot per view plus the root. The
 * private constructor casts each slot to its field's type, clears the root's tag, binds itself to
 * the root and schedules a rebind. With no variables bound, the rebind cycle only toggles a dirty
 * flag.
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
 * Binding of anim_video_view_center_bar.
 */
public class LayerEditBinding extends LayerEditBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Ten ids take slots 1 to 10 and slot 0 is the root, which is why mapBindings is asked for 11
     * entries; adding a view means raising that count as well.
     */
    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.playButton, 1);
        viewsIdMap.put(R.id.resetButton, 2);
        viewsIdMap.put(R.id.clearButton, 3);
        viewsIdMap.put(R.id.keyFrameButton, 4);
        viewsIdMap.put(R.id.editorButton, 5);
        viewsIdMap.put(R.id.progressBar, 6);
        viewsIdMap.put(R.id.sceneList, 7);
        viewsIdMap.put(R.id.addButton, 8);
        viewsIdMap.put(R.id.deleteButton, 9);
        viewsIdMap.put(R.id.vipBadge, 10);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings answers true until the first executeBindings.
     */
    private long dirtyFlags = -1L;

    public LayerEditBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and places each view found under these ids in its slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsIdMap));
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
        // Schedules a pass that ends in executeBindings, which resets the flag set just above.
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private LayerEditBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout. If slot 6 held something other than a
        // ProgressBar, construction would fail with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Run last, once every field is set, so the first pass sees a fully built binding.
        invalidateAll();
    }
}
