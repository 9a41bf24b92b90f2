/*
 * Finds the keying dialog's views in an inflated root and exposes them through the base class. The
 * public constructor maps views to array slots, and the private one casts and stores them, clears
 * the root's tag, attaches the binding to the root and asks for a first rebind. Nothing is bound
 * by expression, so each rebind only clears a dirty flag.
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
 * Binding of anim_video_dialog_pip_keying_video.
 */
public class KeyingBinding extends KeyingBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot each view id takes in the array mapBindings returns. Slot 0 is reserved for the root,
     * so five ids need an array of 6; changing a slot here means changing the matching cast in the
     * private constructor.
     */
    @Nullable
    private static final SparseIntArray viewsIdMap = new SparseIntArray();
    static {
        viewsIdMap.put(R.id.cancel, 1);
        viewsIdMap.put(R.id.circle, 2);
        viewsIdMap.put(R.id.color, 3);
        viewsIdMap.put(R.id.noKeying, 4);
        viewsIdMap.put(R.id.success, 5);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding reports pending work until its first
     * executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;

    public KeyingBinding(@Nullable DataBindingComponent bindingComponent, View root) {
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
        // Locked because executeBindings and hasPendingBindings read and write the same flag under
        // this monitor.
        synchronized(this) {
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private KeyingBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
