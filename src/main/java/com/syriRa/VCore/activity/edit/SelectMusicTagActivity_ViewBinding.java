/*
 * Connects SelectMusicTagActivity's two views to its fields by required id lookup, and fails with
 * a message naming the field if one is missing. unbind clears both fields and throws if called a
 * second time.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectMusicTagActivity_ViewBinding implements Unbinder {
  private SelectMusicTagActivity target;

  public SelectMusicTagActivity_ViewBinding(SelectMusicTagActivity target, View source) {
    this.target = target;

    target.selectedTag = Utils.findRequiredViewAsType(source, R.id.tv_selected_tag, "field 'selectedTag'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectMusicTagActivity target = this.target;
    // A null target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedTag = null;
    target.listView = null;
  }
}
