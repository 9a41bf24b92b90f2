/*
 * Binds the views of an InnerLightSetFrag layout into that fragment's fields and releases them
 * again. The constructor looks up each view by id in the given root, stores it in the fragment,
 * and routes taps on the more-colour icon to clickMoreColor. unbind reverses all of this and
 * throws if it is called a second time.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class InnerLightSetFrag_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, so a null value means the bindings
   * were already released.
   */
  private InnerLightSetFrag target;

  /**
   * Kept only so unbind can detach the click listener, because the fragment has no field for this
   * icon.
   */
  private View moreColorView;

  public InnerLightSetFrag_ViewBinding(final InnerLightSetFrag target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, quoting the given field description, if the id is absent or the view has
    // another type, so the layout must contain every one of these ids.
    target.switch_name = Utils.findRequiredViewAsType(source, R.id.switch_name, "field 'switch_name'", Switch.class);
    target.tv_blur = Utils.findRequiredViewAsType(source, R.id.tv_blur, "field 'tv_blur'", TextView.class);
    target.sb_blur = Utils.findRequiredViewAsType(source, R.id.sb_blur, "field 'sb_blur'", SeekBar.class);
    target.tv_x_offset = Utils.findRequiredViewAsType(source, R.id.tv_x_offset, "field 'tv_x_offset'", TextView.class);
    target.sb_x_offset = Utils.findRequiredViewAsType(source, R.id.sb_x_offset, "field 'sb_x_offset'", SeekBar.class);
    target.tv_y_offset = Utils.findRequiredViewAsType(source, R.id.tv_y_offset, "field 'tv_y_offset'", TextView.class);
    target.sb_y_offset = Utils.findRequiredViewAsType(source, R.id.sb_y_offset, "field 'sb_y_offset'", SeekBar.class);
    target.color_view = Utils.findRequiredViewAsType(source, R.id.color_view, "field 'color_view'", ColorMoreView.class);
    target.recylerviewColor = Utils.findRequiredViewAsType(source, R.id.recylerview_color, "field 'recylerviewColor'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_more_color, "method 'clickMoreColor'");
    moreColorView = view;
    // The anonymous listener captures target, so the icon keeps a reference to the fragment until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreColor();
      }
    });
  }

  @Override
  public void unbind() {
    InnerLightSetFrag target = this.target;
    // Clearing this.target before the fields makes a repeated call fail here rather than run on
    // already-nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_name = null;
    target.tv_blur = null;
    target.sb_blur = null;
    target.tv_x_offset = null;
    target.sb_x_offset = null;
    target.tv_y_offset = null;
    target.sb_y_offset = null;
    target.color_view = null;
    target.recylerviewColor = null;

    moreColorView.setOnClickListener(null);
    moreColorView = null;
  }
}
