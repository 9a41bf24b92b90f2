/*
 * Assigns the fragment's four view fields from views found by id in the inflated layout, and
 * clears them on unbind.
 */
package com.syriRa.VCore.fragment.draft;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ShortVideoDraftFragment_ViewBinding implements Unbinder {
  private ShortVideoDraftFragment target;

  /**
   * Each lookup is required and type-checked, so a missing id or a view of another class fails
   * here with the quoted field name in the message.
   */
  public ShortVideoDraftFragment_ViewBinding(ShortVideoDraftFragment target, View source) {
    this.target = target;

    target.rvShortVideoDraft = Utils.findRequiredViewAsType(source, R.id.rvShortVideoDraft, "field 'rvShortVideoDraft'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.tvMake = Utils.findRequiredViewAsType(source, R.id.tv_make, "field 'tvMake'", TextView.class);
    target.tvInputDraft = Utils.findRequiredViewAsType(source, R.id.tv_input_draft, "field 'tvInputDraft'", TextView.class);
  }

  /**
   * Works once; a second call throws IllegalStateException because target has been set to null.
   */
  @Override
  public void unbind() {
    ShortVideoDraftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvShortVideoDraft = null;
    target.llEmpty = null;
    target.tvMake = null;
    target.tvInputDraft = null;
  }
}
