/*
 * Typed holder for a music list row. It keeps only the name and description text views, assigned
 * once in the constructor.
 */
package com.brareto.simple_music_selector.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MusicItemBinding extends ViewDataBinding {
  public final TextView musicDesc;
  public final TextView musicName;
  protected MusicItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnMusicUse, ImageView ivMusicLogo, TextView musicDesc, TextView musicName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.musicDesc = musicDesc;
    this.musicName = musicName;
  }
}
