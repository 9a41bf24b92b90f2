/*
 * Binds the fragment's RecyclerView and empty-state TextView from the inflated view, and
 * ButterKnife's Utils fails if either id is missing or has the wrong type. unbind clears both
 * fields and may run only once, because a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.music_effect.progress_bar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ProgressBarFragment_ViewBinding implements Unbinder {
  private ProgressBarFragment target;

  public ProgressBarFragment_ViewBinding(ProgressBarFragment target, View source) {
    this.target = target;

    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    target.tv_txt_tag_sticker_empty = Utils.findRequiredViewAsType(source, R.id.tv_txt_tag_sticker_empty, "field 'tv_txt_tag_sticker_empty'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressBarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeRecyclerView = null;
    target.tv_txt_tag_sticker_empty = null;
  }
}
