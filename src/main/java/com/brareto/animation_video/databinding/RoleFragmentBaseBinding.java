/*
 * Abstract base for a fragment layout whose root is a single RecyclerView, exposed as a public
 * final field. Both static methods inflate the anim_video_frag_role layout with no parent and cast
 * the binding the framework creates to this type.
 */
package com.brareto.animation_video.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;

public abstract class RoleFragmentBaseBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected RoleFragmentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static RoleFragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using the default binding component set through DataBindingUtil.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RoleFragmentBaseBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The cast succeeds only if the binding created for this layout extends this class; otherwise
    // it throws ClassCastException.
    return (RoleFragmentBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.anim_video_frag_role, null, false, _bindingComponent);
  }
}
