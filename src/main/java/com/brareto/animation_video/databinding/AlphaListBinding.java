/*
 * Binds a layout rooted in a RelativeLayout to the seekBar and recyclerView fields of
 * TextColorFragBinding. The public constructor has ViewDataBinding.mapBindings fill a three-slot
 * array with the root in slot 0, and the private constructor hands slots 1 and 2 to the parent.
 * The layout binds no expressions, so the dirty flags only record whether a rebind was asked for,
 * and executeBindings just clears them.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.widget.NumberSeekBar;

public class AlphaListBinding extends TextColorFragBinding {
  private static final IncludedLayouts includes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 stays free for the root, so
   * R.id.list lands in 1 and R.id.alphaSeekBar in 2.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.list, 1);
    viewIdMap.put(R.id.alphaSeekBar, 2);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * -1 has every bit set, so hasPendingBindings reports true until the first executeBindings
   * clears it.
   */
  private long dirtyFlags = -1;
  public AlphaListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 is the array size and must exceed the highest slot in viewIdMap, here 2.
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

  private AlphaListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The parent takes the seek bar before the list, so slot 2 is passed ahead of slot 1; a local
    // field count of 0 means nothing observable is watched.
    super(bindingComponent, root, 0, (NumberSeekBar) bindings[2], (RecyclerView) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root view's tag; setRootTag on the next line then stores this binding on the root
    // so it can be looked up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields there is nothing to observe, so no change ever marks this binding
    // dirty.
    return false;
  }
}
