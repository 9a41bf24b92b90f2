/*
 * Connects NewWebVideoStoryBgFragment to its layout. The constructor finds the view with id
 * rv_content in source, casts it to RecyclerView and stores it in rvContent; unbind clears that
 * field and the held target.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewWebVideoStoryBgFragment_ViewBinding implements Unbinder {
  private NewWebVideoStoryBgFragment target;

  public NewWebVideoStoryBgFragment_ViewBinding(NewWebVideoStoryBgFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewWebVideoStoryBgFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
