/*
 * Binds a layout rooted in a LinearLayout, holding cancel and success images, an XTabLayout and a
 * ScrollableViewPager, to TabPagerBinding. mapBindings fills five slots with the root in slot 0.
 * Nothing is observed, so the dirty flags only record pending rebinds and onFieldChange returns
 * false.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.R;
import com.brareto.ui.widget.ScrollableViewPager;

public class TabPagerDialogBinding extends TabPagerBinding {
  private static final IncludedLayouts includes = null;

  /**
   * Slot per id: cancel 1, tabLayout 2, success 3, viewPager 4.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.cancel, 1);
    viewIdMap.put(R.id.tabLayout, 2);
    viewIdMap.put(R.id.success, 3);
    viewIdMap.put(R.id.viewPager, 4);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public TabPagerDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root and four mapped views.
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

  private TabPagerDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // firstImage gets slot 1, cancel, and secondImage slot 3, success, ahead of the tab layout in
    // slot 2; both images are ImageView, so a swap would go unnoticed by the casts.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[3], (XTabLayout) bindings[2], (ScrollableViewPager) bindings[4]);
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
