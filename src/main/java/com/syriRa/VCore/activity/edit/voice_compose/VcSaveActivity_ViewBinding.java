/*
 * Binds VcSaveActivity's views with ButterKnife. The constructor looks up four views into the
 * activity's fields and wires three layouts so their clicks reach onViewClicked, and unbind undoes
 * both.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VcSaveActivity_ViewBinding implements Unbinder {
  private VcSaveActivity target;

  /**
   * Kept so unbind can remove the click listener set on this layout.
   */
  private View viewLayoutPlay;

  private View viewLayoutMakeTxtVideo;

  private View viewLayoutSaveLocal;

  /**
   * Each findRequired call throws if the id is missing from source, so the layout must contain all
   * seven ids.
   */
  public VcSaveActivity_ViewBinding(final VcSaveActivity target, View source) {
    this.target = target;

    View view;
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_play, "method 'onViewClicked'");
    viewLayoutPlay = view;
    // DebouncingOnClickListener drops rapid repeat clicks. All three layouts pass the clicked view
    // to the same onViewClicked method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_make_txt_video, "method 'onViewClicked'");
    viewLayoutMakeTxtVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_save_local, "method 'onViewClicked'");
    viewLayoutSaveLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VcSaveActivity target = this.target;
    // A second unbind call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.tvTimeStart = null;
    target.sbProgress = null;
    target.tvTimeEnd = null;

    // Removing the listeners frees each view's reference to the activity, which the anonymous
    // listeners hold.
    viewLayoutPlay.setOnClickListener(null);
    viewLayoutPlay = null;
    viewLayoutMakeTxtVideo.setOnClickListener(null);
    viewLayoutMakeTxtVideo = null;
    viewLayoutSaveLocal.setOnClickListener(null);
    viewLayoutSaveLocal = null;
  }
}
