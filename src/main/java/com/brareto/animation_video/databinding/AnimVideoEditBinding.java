/*
 * Binds an editor layout rooted in a LinearLayout that includes two child layouts, giving
 * EditorBinding sixteen mapped slots, among them both nested bindings. The nested bindings are
 * registered as contained bindings and driven from here: executeBindings clears the local flags
 * and then runs both children, hasPendingBindings checks the local flags before each child, and
 * invalidateAll resets the flags, invalidates both children and then requests a rebind.
 * onFieldChange sends a whole-object change on local field 0 or 1 to a handler that sets bit 0x1
 * or 0x2.
 */
package com.brareto.animation_video.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.BR;
import com.brareto.animation_video.R;
import com.brareto.animation_video.widget.DragHorizontalScrollView;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.animation_video.widget.RuleTimeView;
import com.brareto.animation_video.widget.ScrollableScrollView;
import com.brareto.animation_video.widget.thumbline.ThumbLineGroup;

public class AnimVideoEditBinding extends EditorBinding {
  /**
   * Include data for all sixteen slots; only slot 0, the root, gets entries.
   */
  private static final IncludedLayouts includes = new IncludedLayouts(16);

  static {
    // Places the two included layouts under the root and has mapBindings store their bindings in
    // slots 1 and 2, in the same order as the layout names.
    includes.setIncludes(0, new String[] {"anim_video_view_preview", "anim_video_view_center_bar"}, new int[] {1, 2}, new int[] {R.layout.anim_video_view_preview, R.layout.anim_video_view_center_bar});
  }

  /**
   * Covers slots 3 to 15, so with the root in 0 and the includes in 1 and 2, all sixteen slots are
   * used.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    viewIdMap.put(R.id.verticalScrollView, 3);
    viewIdMap.put(R.id.horizontalScroll, 4);
    viewIdMap.put(R.id.content, 5);
    viewIdMap.put(R.id.editorGroup, 6);
    viewIdMap.put(R.id.leftHalfView, 7);
    viewIdMap.put(R.id.editor, 8);
    viewIdMap.put(R.id.editorDrawer, 9);
    viewIdMap.put(R.id.barTitle, 10);
    viewIdMap.put(R.id.ruleTime, 11);
    viewIdMap.put(R.id.thumbLineGroup, 12);
    viewIdMap.put(R.id.playTime, 13);
    viewIdMap.put(R.id.menuBack, 14);
    viewIdMap.put(R.id.menu, 15);
  }

  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Starts with all bits set so the binding counts as pending until the first executeBindings.
   */
  private long dirtyFlags = -1;
  public AnimVideoEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 is the array size and must exceed the highest slot, 15.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewIdMap));
  }
  private AnimVideoEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The 2 declares one local field per included binding, so onFieldChange only sees ids 0 and 1.
    // The parent's parameter order differs from the slot order, so each cast has to match the
    // parent parameter in its position.
    super(bindingComponent, root, 2, (LinearLayout) bindings[10], (LayerEditBaseBinding) bindings[2], (RelativeLayout) bindings[5], (LinearLayout) bindings[8], (EditorDrawer) bindings[9], (RelativeLayout) bindings[6], (DragHorizontalScrollView) bindings[4], (Space) bindings[7], (RecyclerView) bindings[15], (ImageView) bindings[14], (TextView) bindings[13], (PreviewBinding) bindings[1], (RuleTimeView) bindings[11], (ThumbLineGroup) bindings[12], (ScrollableScrollView) bindings[3]);
    // Links the nested toolbar binding to this one so that its rebinds are run through this
    // binding; it must follow super, which sets the field.
    this.setContainedBinding(toolbar);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Does the same for previewBinding.
    this.setContainedBinding(previewBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Any id other than 0 or 1 falls through and reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedPreview((LayerEditBaseBinding) object, fieldId);
      case 1 :
        return onChangeIncludedCenterBar((PreviewBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeIncludedPreview(LayerEditBaseBinding ViewLayerMain, int fieldId) {
    // Only a change reported as BR._all, meaning the whole object, marks this binding dirty; a
    // change to any single property returns false and leaves the flags alone.
    if (fieldId == BR._all) {
      synchronized (this) {
          // Bit 0x1 belongs to local field 0.
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIncludedCenterBar(PreviewBinding ViewLayerMainBinding, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
          // Bit 0x2 belongs to local field 1.
          dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The flags are cleared under the lock before the children run, so an invalidate arriving
        // during the pass sets them again and is not lost.
        dirtyFlags = 0;
    }
    // executeBindingsOn runs each nested binding's pending work at once, so both children are
    // current when this method returns.
    ViewDataBinding.executeBindingsOn(previewBinding);
    ViewDataBinding.executeBindingsOn(toolbar);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Only the local flags are read under the lock; the children are asked afterwards, each
        // with its own locking.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    if (previewBinding.hasPendingBindings()) {
      return true;
    }
    if (toolbar.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the bit above the two field bits 0x1 and 0x2, so it marks the whole binding dirty
        // without being taken for either field.
        dirtyFlags = 0x4L;
    }
    // The children are invalidated before requestRebind, so the scheduled pass finds them dirty as
    // well.
    previewBinding.invalidateAll();
    toolbar.invalidateAll();
    requestRebind();
  }
}
