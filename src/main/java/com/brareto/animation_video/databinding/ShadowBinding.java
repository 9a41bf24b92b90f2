/*
 * Binds a layout rooted in a RelativeLayout, with a list, a row layout and four option images, to
 * TextShadowColorBinding. mapBindings fills seven slots with the root in slot 0, and the private
 * constructor passes them in the parent's parameter order. Nothing is observed, so the dirty flags
 * only track whether a rebind was requested.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public class ShadowBinding extends TextShadowColorBinding {
  private static final IncludedLayouts includes = null;

  /**
   * Slot per id: list 1, ll_shadow 2, iv_no_shadow 3, iv_shadow 4, iv_real_shadow 5, iv_lighting
   * 6.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.list, 1);
    viewIdMap.put(R.id.ll_shadow, 2);
    viewIdMap.put(R.id.iv_no_shadow, 3);
    viewIdMap.put(R.id.iv_shadow, 4);
    viewIdMap.put(R.id.iv_real_shadow, 5);
    viewIdMap.put(R.id.iv_lighting, 6);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public ShadowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root plus six mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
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

  private ShadowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The parent's order is lighting, no shadow, real shadow, shadow, list, layout, so the slots
    // go 6, 3, 5, 4, 1, 2; since all four images are ImageView, swapping two of them would still
    // cast but put the wrong view in a field.
    super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[3], (ImageView) bindings[5], (ImageView) bindings[4], (RecyclerView) bindings[1], (LinearLayout) bindings[2]);
    this.rootLayout = (RelativeLayout) bindings[0];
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
