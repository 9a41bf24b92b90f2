/*
 * Looks up the fragment's two lists, empty view and two radio buttons by id, and sends clicks on
 * both radio buttons to AniTypeClick.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TransitionAnimFragment_ViewBinding implements Unbinder {
  private TransitionAnimFragment target;

  private View viewRbOutAni;

  private View viewRbEnterAni;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing from the layout or has
   * the wrong view type; the quoted text names the field and method in that error.
   */
  public TransitionAnimFragment_ViewBinding(final TransitionAnimFragment target, View source) {
    this.target = target;

    View view;
    target.rvAnimation = Utils.findRequiredViewAsType(source, R.id.rvAnimation, "field 'rvAnimation'", RecyclerView.class);
    target.rvMaterials = Utils.findRequiredViewAsType(source, R.id.rv_anim_materials, "field 'rvMaterials'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_out_ani, "field 'rbOutAni' and method 'AniTypeClick'");
    target.rbOutAni = Utils.castView(view, R.id.rb_out_ani, "field 'rbOutAni'", RadioButton.class);
    viewRbOutAni = view;
    // The debouncing listener drops a click that follows too soon after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.AniTypeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_enter_ani, "field 'rbEnterAni' and method 'AniTypeClick'");
    target.rbEnterAni = Utils.castView(view, R.id.rb_enter_ani, "field 'rbEnterAni'", RadioButton.class);
    viewRbEnterAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.AniTypeClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TransitionAnimFragment target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAnimation = null;
    target.rvMaterials = null;
    target.llEmpty = null;
    target.rbOutAni = null;
    target.rbEnterAni = null;

    // Removing the listeners stops the radio buttons from keeping the fragment reachable after
    // unbinding.
    viewRbOutAni.setOnClickListener(null);
    viewRbOutAni = null;
    viewRbEnterAni.setOnClickListener(null);
    viewRbEnterAni = null;
  }
}
