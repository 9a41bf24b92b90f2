/*
 * Connects a ShadowFragment's view fields to the views in its inflated layout and routes their
 * clicks back into the fragment. The constructor looks up each view by id, casts it to the field's
 * type and, for clickable views, installs a debouncing listener; unbind later clears every field
 * and listener. The constructor needs the layout already inflated, and unbind may run only once
 * per binding.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class ShadowFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second unbind is detected.
   */
  private ShadowFragment target;
  /**
   * The clickable views are kept only so unbind can remove their listeners; views without handlers
   * are not stored here.
   */
  private View viewCivNoShadow;
  private View viewCivShadow;
  private View viewCivRealShadow;
  private View viewCivLuminous;
  private View viewIvMoreColor;
  private View viewIvCancel;

  public ShadowFragment_ViewBinding(final ShadowFragment shadowFragment, View view) {
    this.target = shadowFragment;
    // Butter Knife's findRequiredView throws IllegalStateException quoting this description when
    // the id is absent from the layout, so a layout that loses the view fails at bind time rather
    // than with a later null field.
    View findRequiredView = Utils.findRequiredView(view, R.id.civ_no_shadow, "field 'civNoShadow' and method 'clickShadowType'");
    // castView also throws, naming the field, when the found view is not a CircleImageView.
    shadowFragment.civNoShadow = Utils.castView(findRequiredView, R.id.civ_no_shadow, "field 'civNoShadow'", CircleImageView.class);
    this.viewCivNoShadow = findRequiredView;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
    // posted to the main thread runs, so a rapid double tap reaches the handler once.
    findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        // All four shadow-type views share clickShadowType, which receives the clicked view so it
        // can tell them apart.
        shadowFragment.clickShadowType(view2);
      }
    });
    View findRequiredView2 = Utils.findRequiredView(view, R.id.civ_shadow, "field 'civShadow' and method 'clickShadowType'");
    shadowFragment.civShadow = Utils.castView(findRequiredView2, R.id.civ_shadow, "field 'civShadow'", CircleImageView.class);
    this.viewCivShadow = findRequiredView2;
    findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        shadowFragment.clickShadowType(view2);
      }
    });
    View findRequiredView3 = Utils.findRequiredView(view, R.id.civ_real_shadow, "field 'civRealShadow' and method 'clickShadowType'");
    shadowFragment.civRealShadow = Utils.castView(findRequiredView3, R.id.civ_real_shadow, "field 'civRealShadow'", CircleImageView.class);
    this.viewCivRealShadow = findRequiredView3;
    findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        shadowFragment.clickShadowType(view2);
      }
    });
    View findRequiredView4 = Utils.findRequiredView(view, R.id.civ_luminous, "field 'civLuminous' and method 'clickShadowType'");
    shadowFragment.civLuminous = Utils.castView(findRequiredView4, R.id.civ_luminous, "field 'civLuminous'", CircleImageView.class);
    this.viewCivLuminous = findRequiredView4;
    findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        shadowFragment.clickShadowType(view2);
      }
    });
    // findRequiredViewAsType looks up and casts in one step for views that need no click handler.
    shadowFragment.recylerviewColor = Utils.findRequiredViewAsType(view, R.id.recylerview_color, "field 'recylerviewColor'", RecyclerView.class);
    shadowFragment.tvAlpha = Utils.findRequiredViewAsType(view, R.id.tv_alpha, "field 'tvAlpha'", TextView.class);
    shadowFragment.sbAlpha = Utils.findRequiredViewAsType(view, R.id.sb_alpha, "field 'sbAlpha'", SeekBar.class);
    View findRequiredView5 = Utils.findRequiredView(view, R.id.iv_more_color, "field 'ivMoreColor' and method 'onViewClick'");
    shadowFragment.ivMoreColor = Utils.castView(findRequiredView5, R.id.iv_more_color, "field 'ivMoreColor'", CircleImageView.class);
    this.viewIvMoreColor = findRequiredView5;
    findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        // The more-colour and cancel views share onViewClick, which likewise receives the clicked
        // view.
        shadowFragment.onViewClick(view2);
      }
    });
    View findRequiredView6 = Utils.findRequiredView(view, R.id.iv_cancel, "field 'ivCancel' and method 'onViewClick'");
    shadowFragment.ivCancel = Utils.castView(findRequiredView6, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    this.viewIvCancel = findRequiredView6;
    findRequiredView6.setOnClickListener(new DebouncingOnClickListener() {
      @Override // butterknife.internal.DebouncingOnClickListener
      public void doClick(View view2) {
        shadowFragment.onViewClick(view2);
      }
    });
    shadowFragment.rvColors = Utils.findRequiredViewAsType(view, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    shadowFragment.llColors = Utils.findRequiredViewAsType(view, R.id.ll_colors, "field 'llColors'", LinearLayout.class);
    shadowFragment.civSelectedColor = Utils.findRequiredViewAsType(view, R.id.civ_selected_color, "field 'civSelectedColor'", CircleImageView.class);
    shadowFragment.cvColor = Utils.findRequiredViewAsType(view, R.id.cv_color, "field 'cvColor'", CardView.class);
    shadowFragment.llShadowStyle = Utils.findRequiredViewAsType(view, R.id.ll_shadow_style, "field 'llShadowStyle'", LinearLayout.class);
  }

  @Override // butterknife.Unbinder
  public void unbind() {
    ShadowFragment shadowFragment = this.target;
    // A second unbind throws because target was cleared by the first.
    if (shadowFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    shadowFragment.civNoShadow = null;
    shadowFragment.civShadow = null;
    shadowFragment.civRealShadow = null;
    shadowFragment.civLuminous = null;
    shadowFragment.recylerviewColor = null;
    shadowFragment.tvAlpha = null;
    shadowFragment.sbAlpha = null;
    shadowFragment.ivMoreColor = null;
    shadowFragment.ivCancel = null;
    shadowFragment.rvColors = null;
    shadowFragment.llColors = null;
    shadowFragment.civSelectedColor = null;
    shadowFragment.cvColor = null;
    shadowFragment.llShadowStyle = null;
    // Removing each listener drops the view's reference to the anonymous listener, which in turn
    // holds the fragment.
    this.viewCivNoShadow.setOnClickListener(null);
    this.viewCivNoShadow = null;
    this.viewCivShadow.setOnClickListener(null);
    this.viewCivShadow = null;
    this.viewCivRealShadow.setOnClickListener(null);
    this.viewCivRealShadow = null;
    this.viewCivLuminous.setOnClickListener(null);
    this.viewCivLuminous = null;
    this.viewIvMoreColor.setOnClickListener(null);
    this.viewIvMoreColor = null;
    this.viewIvCancel.setOnClickListener(null);
    this.viewIvCancel = null;
  }
}
