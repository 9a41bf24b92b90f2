/*
 * Binds a layout rooted in a LinearLayout that holds a close image and a grid list to the
 * imageView and recyclerView of ImageRecyclerBinding. mapBindings fills three slots with the root
 * in slot 0. No expressions are bound, so the dirty flags only record pending rebinds and
 * onFieldChange always returns false.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public class CloseGridBinding extends ImageRecyclerBinding {
  private static final IncludedLayouts includes = null;

  /**
   * R.id.close goes to slot 1 and R.id.grid to slot 2.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.close, 1);
    viewIdMap.put(R.id.grid, 2);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public CloseGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root, close and grid.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIdMap));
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
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private CloseGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slot 1 becomes imageView and slot 2 becomes recyclerView.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (RecyclerView) bindings[2]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
