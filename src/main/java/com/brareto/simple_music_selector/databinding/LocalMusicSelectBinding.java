/*
 * Gives typed access to the local-music fragment layout and inflates it through the data-binding
 * library. Only its RecyclerView is exposed as a field. The concrete instance comes from
 * ViewDataBinding.inflateInternal, which chooses the binding class for this layout.
 */
package com.brareto.simple_music_selector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.simple_music_selector.R;

public abstract class LocalMusicSelectBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected LocalMusicSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlMusicFromVideo, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Uses the library's default binding component, so callers need only an inflater.
   */
  public static LocalMusicSelectBinding inflate(LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static LocalMusicSelectBinding inflateWithComponent(LayoutInflater inflater, Object component) {
    // A null parent with attach=false returns the root view unattached. The caller adds getRoot()
    // to its own container.
    return (LocalMusicSelectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.music_selector_fragment_local_music_select, null, false, component);
  }
}
