/*
 * Binds a layout rooted in a LinearLayout to the two lists and two image buttons of
 * DualListBinding. mapBindings fills a five-slot array with the root in slot 0, and the private
 * constructor reorders the slots to fit the parent's parameters. Nothing is observed, so
 * executeBindings only clears the flags that invalidateAll sets, and onFieldChange never reports a
 * change.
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

public class BackgroundColorBinding extends DualListBinding {
  private static final IncludedLayouts includes = null;

  /**
   * Slot per id: close 1, colorList 2, selectLocalBackground 3, backgroundList 4.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.close, 1);
    viewIdMap.put(R.id.colorList, 2);
    viewIdMap.put(R.id.selectLocalBackground, 3);
    viewIdMap.put(R.id.backgroundList, 4);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public BackgroundColorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus the four mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIdMap));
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

  private BackgroundColorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The parent takes backgroundList first, so slot 4 leads, followed by 1, 2 and 3; the two
    // lists and the two images share types, so a swapped slot would still cast without error but
    // fill the wrong field.
    super(bindingComponent, root, 0, (RecyclerView) bindings[4], (ImageView) bindings[1], (RecyclerView) bindings[2], (ImageView) bindings[3]);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first pass.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields there is never a change to report.
    return false;
  }
}
