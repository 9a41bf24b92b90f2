/*
 * Binds SelectParticleFragment's fields to views in the inflated layout and routes clicks on its
 * two tabs, six alignment icons and close button to onViewClicked. The constructor looks each view
 * up by id and casts it to the field's type. For each clickable view it also keeps a private
 * reference, so unbind can detach the listener later. unbind reverses all of this: it nulls every
 * field it set on the fragment, clears each stored listener, and may run only once per binding.
 */
package com.syriRa.VCore.activity.hand_write;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectParticleFragment_ViewBinding implements Unbinder {
  private SelectParticleFragment target;

  private View viewBrushParticlesClick;

  private View viewArrangementClick;

  private View viewAlignLeftClick;

  private View viewCenterAlignmentClick;

  private View viewRightAlignmentClick;

  private View viewTopAlignmentClick;

  private View viewAlignCenterClick;

  private View viewAlignBottomClick;

  private View viewClose;

  /**
   * source must contain every id below. Utils.findRequiredView throws instead of returning null
   * when an id is missing, so a layout that drops one fails here at bind time.
   */
  public SelectParticleFragment_ViewBinding(final SelectParticleFragment target, View source) {
    this.target = target;

    // The same variable is reused for each clickable lookup. Its value is copied into the matching
    // private field before the next lookup overwrites it.
    View view;
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.llTextArrangement = Utils.findRequiredViewAsType(source, R.id.ll_text_arrangement, "field 'llTextArrangement'", LinearLayout.class);
    // Clickable views are found first and cast second, rather than with findRequiredViewAsType, so
    // the same untyped View can serve both the field and the listener. The description string
    // names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.ll_brush_particles_click, "field 'llBrushParticlesClick' and method 'onViewClicked'");
    target.llBrushParticlesClick = Utils.castView(view, R.id.ll_brush_particles_click, "field 'llBrushParticlesClick'", LinearLayout.class);
    viewBrushParticlesClick = view;
    // Each listener passes the clicked view to onViewClicked, which switches on its id.
    // DebouncingOnClickListener shares one enabled flag across all instances, so a tap on any
    // bound view right after another is dropped until the main thread runs again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_arrangement_click, "field 'llArrangementClick' and method 'onViewClicked'");
    target.llArrangementClick = Utils.castView(view, R.id.ll_arrangement_click, "field 'llArrangementClick'", LinearLayout.class);
    viewArrangementClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views that are only restyled, never clicked, get no listener and no private copy here.
    target.tvBrushParticles = Utils.findRequiredViewAsType(source, R.id.tv_brush_particles, "field 'tvBrushParticles'", TextView.class);
    target.vBrushParticles = Utils.findRequiredView(source, R.id.v_brush_particles, "field 'vBrushParticles'");
    target.tvArrangement = Utils.findRequiredViewAsType(source, R.id.tv_arrangement, "field 'tvArrangement'", TextView.class);
    target.vArrangement = Utils.findRequiredView(source, R.id.v_arrangement, "field 'vArrangement'");
    view = Utils.findRequiredView(source, R.id.iv_align_left_click, "field 'ivAlignLeftClick' and method 'onViewClicked'");
    target.ivAlignLeftClick = Utils.castView(view, R.id.iv_align_left_click, "field 'ivAlignLeftClick'", AppCompatImageView.class);
    viewAlignLeftClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_center_alignment_click, "field 'ivCenterAlignmentClick' and method 'onViewClicked'");
    target.ivCenterAlignmentClick = Utils.castView(view, R.id.iv_center_alignment_click, "field 'ivCenterAlignmentClick'", AppCompatImageView.class);
    viewCenterAlignmentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_alignment_click, "field 'ivRightAlignmentClick' and method 'onViewClicked'");
    target.ivRightAlignmentClick = Utils.castView(view, R.id.iv_right_alignment_click, "field 'ivRightAlignmentClick'", AppCompatImageView.class);
    viewRightAlignmentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_alignment_click, "field 'ivTopAlignmentClick' and method 'onViewClicked'");
    target.ivTopAlignmentClick = Utils.castView(view, R.id.iv_top_alignment_click, "field 'ivTopAlignmentClick'", AppCompatImageView.class);
    viewTopAlignmentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_align_center_click, "field 'ivAlignCenterClick' and method 'onViewClicked'");
    target.ivAlignCenterClick = Utils.castView(view, R.id.iv_align_center_click, "field 'ivAlignCenterClick'", AppCompatImageView.class);
    viewAlignCenterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_align_bottom_click, "field 'ivAlignBottomClick' and method 'onViewClicked'");
    target.ivAlignBottomClick = Utils.castView(view, R.id.iv_align_bottom_click, "field 'ivAlignBottomClick'", AppCompatImageView.class);
    viewAlignBottomClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.sbLineSpacing = Utils.findRequiredViewAsType(source, R.id.sb_line_spacing, "field 'sbLineSpacing'", SeekBar.class);
    target.sbWordSpacing = Utils.findRequiredViewAsType(source, R.id.sb_word_spacing, "field 'sbWordSpacing'", SeekBar.class);
    // The close button has no field on the fragment. Only its listener is bound, and viewClose is
    // the one reference unbind can use to remove it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectParticleFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's view fields are null, so fragment code that runs later must not
    // use them.
    target.rv_content = null;
    target.llTextArrangement = null;
    target.llBrushParticlesClick = null;
    target.llArrangementClick = null;
    target.tvBrushParticles = null;
    target.vBrushParticles = null;
    target.tvArrangement = null;
    target.vArrangement = null;
    target.ivAlignLeftClick = null;
    target.ivCenterAlignmentClick = null;
    target.ivRightAlignmentClick = null;
    target.ivTopAlignmentClick = null;
    target.ivAlignCenterClick = null;
    target.ivAlignBottomClick = null;
    target.sbLineSpacing = null;
    target.sbWordSpacing = null;

    // Listeners are removed from the views themselves because each anonymous listener holds
    // target, which would otherwise stay reachable through the view tree.
    viewBrushParticlesClick.setOnClickListener(null);
    viewBrushParticlesClick = null;
    viewArrangementClick.setOnClickListener(null);
    viewArrangementClick = null;
    viewAlignLeftClick.setOnClickListener(null);
    viewAlignLeftClick = null;
    viewCenterAlignmentClick.setOnClickListener(null);
    viewCenterAlignmentClick = null;
    viewRightAlignmentClick.setOnClickListener(null);
    viewRightAlignmentClick = null;
    viewTopAlignmentClick.setOnClickListener(null);
    viewTopAlignmentClick = null;
    viewAlignCenterClick.setOnClickListener(null);
    viewAlignCenterClick = null;
    viewAlignBottomClick.setOnClickListener(null);
    viewAlignBottomClick = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
