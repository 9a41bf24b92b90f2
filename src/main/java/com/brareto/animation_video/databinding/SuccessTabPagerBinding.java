/*
 * Binds a layout rooted in a RelativeLayout, holding an image, a Material TabLayout and a
 * ScrollableViewPager, to ImageTabPagerBinding. mapBindings fills four slots with the root in slot
 * 0, and the three views pass to the parent in slot order. No expressions are bound, so
 * executeBindings only clears the flags that invalidateAll sets.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.brareto.animation_video.R;
import com.brareto.ui.widget.ScrollableViewPager;

public class SuccessTabPagerBinding extends ImageTabPagerBinding {
  private static final IncludedLayouts includes = null;

  /**
   * iv_success goes to slot 1, tabLayout to 2 and viewPager to 3.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.iv_success, 1);
    viewIdMap.put(R.id.tabLayout, 2);
    viewIdMap.put(R.id.viewPager, 3);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public SuccessTabPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root and the three mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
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

  private SuccessTabPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slots 1, 2 and 3 fill imageView, tabLayout and viewPager in that order.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TabLayout) bindings[2], (ScrollableViewPager) bindings[3]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields no change is ever reported.
    return false;
  }
}
