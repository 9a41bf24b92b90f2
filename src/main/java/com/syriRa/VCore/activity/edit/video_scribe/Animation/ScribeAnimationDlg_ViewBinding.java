/*
 * Wires ScribeAnimationDlg to its layout: it finds the three tab buttons, the radio group and the
 * pager, and routes clicks on the tabs, the guide image and the close image to onViewClicked. Each
 * clickable view is kept in a field so unbind can detach its listener.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class ScribeAnimationDlg_ViewBinding implements Unbinder {
  private ScribeAnimationDlg target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View viewRbAnimation;

  private View viewRbEmphasis;

  private View viewRbTransition;

  private View viewIvScribeAniGuide;

  private View viewIvClose;

  public ScribeAnimationDlg_ViewBinding(final ScribeAnimationDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing; castView then
    // checks the view is a RadioButton.
    view = Utils.findRequiredView(source, R.id.rb_animation, "field 'rbAnimation' and method 'onViewClicked'");
    target.rbAnimation = Utils.castView(view, R.id.rb_animation, "field 'rbAnimation'", RadioButton.class);
    viewRbAnimation = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks until the current one has been
    // handled, then forwards the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_emphasis, "field 'rbEmphasis' and method 'onViewClicked'");
    target.rbEmphasis = Utils.castView(view, R.id.rb_emphasis, "field 'rbEmphasis'", RadioButton.class);
    viewRbEmphasis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio group and pager get no listeners here; tab checking and paging are driven from the
    // dialog itself.
    target.rgMenus = Utils.findRequiredViewAsType(source, R.id.rg_menus, "field 'rgMenus'", RadioGroup.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.rb_transition, "field 'rbTransition' and method 'onViewClicked'");
    target.rbTransition = Utils.castView(view, R.id.rb_transition, "field 'rbTransition'", RadioButton.class);
    viewRbTransition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two views are bound for clicks only and have no matching field on the dialog.
    view = Utils.findRequiredView(source, R.id.iv_scribe_ani_guide, "method 'onViewClicked'");
    viewIvScribeAniGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ScribeAnimationDlg target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dialog fields are nulled first, then each click listener is removed and its reference
    // dropped, so the bound views no longer call back into the dialog.
    target.rbAnimation = null;
    target.rbEmphasis = null;
    target.rgMenus = null;
    target.vpContent = null;
    target.rbTransition = null;

    viewRbAnimation.setOnClickListener(null);
    viewRbAnimation = null;
    viewRbEmphasis.setOnClickListener(null);
    viewRbEmphasis = null;
    viewRbTransition.setOnClickListener(null);
    viewRbTransition = null;
    viewIvScribeAniGuide.setOnClickListener(null);
    viewIvScribeAniGuide = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
