/*
 * Connects the level one to four labels and icons of a LeftInfoView to its fields, and sends
 * clicks on all eight of those views to its single onViewClicked handler. The constructor finds
 * each view inside the inflated root passed as source and casts it to the field's type. It keeps
 * the raw view in a private field and installs a debouncing click listener on it. unbind undoes
 * this: it clears the holder's fields, then removes each stored view's listener, and it may run
 * only once.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MemberInfoActivity$LeftInfoView_ViewBinding implements Unbinder {
  /**
   * The view holder being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MemberInfoActivity.LeftInfoView target;

  /**
   * Each of these eight fields keeps a found view after binding, so unbind can detach its click
   * listener later. They point to the same views as the holder's fields but are typed as plain
   * View.
   */
  private View tvLevel1View;

  private View ivLevel1View;

  private View tvLevel2View;

  private View ivLevel2View;

  private View ivLevel3View;

  private View tvLevel3View;

  private View ivLevel4View;

  private View tvLevel4View;

  /**
   * Must run on the UI thread. findRequiredView throws if the id is not in source, and the
   * description string names the field and method in that error.
   */
  @UiThread
  public MemberInfoActivity$LeftInfoView_ViewBinding(MemberInfoActivity.LeftInfoView target,
      View source) {
    this.target = target;

    View view;
    // Every label and icon follows the same four steps: find, cast into the holder's field,
    // remember, listen. Each lookup is independent of the others, so their order does not matter.
    view = Utils.findRequiredView(source, R.id.tv_level_1, "field 'tvLevel1' and method 'onViewClicked'");
    target.tvLevel1 = Utils.castView(view, R.id.tv_level_1, "field 'tvLevel1'", TextView.class);
    tvLevel1View = view;
    // The debouncing listener passes a click to doClick only when no other debounced click is
    // still being handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same handler, which tells the views apart by their id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_level_1, "field 'ivLevel1' and method 'onViewClicked'");
    target.ivLevel1 = Utils.castView(view, R.id.iv_level_1, "field 'ivLevel1'", ImageView.class);
    ivLevel1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_level_2, "field 'tvLevel2' and method 'onViewClicked'");
    target.tvLevel2 = Utils.castView(view, R.id.tv_level_2, "field 'tvLevel2'", TextView.class);
    tvLevel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_level_2, "field 'ivLevel2' and method 'onViewClicked'");
    target.ivLevel2 = Utils.castView(view, R.id.iv_level_2, "field 'ivLevel2'", ImageView.class);
    ivLevel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_level_3, "field 'ivLevel3' and method 'onViewClicked'");
    target.ivLevel3 = Utils.castView(view, R.id.iv_level_3, "field 'ivLevel3'", ImageView.class);
    ivLevel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_level_3, "field 'tvLevel3' and method 'onViewClicked'");
    target.tvLevel3 = Utils.castView(view, R.id.tv_level_3, "field 'tvLevel3'", TextView.class);
    tvLevel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_level_4, "field 'ivLevel4' and method 'onViewClicked'");
    target.ivLevel4 = Utils.castView(view, R.id.iv_level_4, "field 'ivLevel4'", ImageView.class);
    ivLevel4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_level_4, "field 'tvLevel4' and method 'onViewClicked'");
    target.tvLevel4 = Utils.castView(view, R.id.tv_level_4, "field 'tvLevel4'", TextView.class);
    tvLevel4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local and then nulling it means that any later unbind call throws
    // IllegalStateException.
    MemberInfoActivity.LeftInfoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // levelTexts in the holder was built from these fields in its constructor. Nulling the fields
    // does not empty that array.
    target.tvLevel1 = null;
    target.ivLevel1 = null;
    target.tvLevel2 = null;
    target.ivLevel2 = null;
    target.ivLevel3 = null;
    target.tvLevel3 = null;
    target.ivLevel4 = null;
    target.tvLevel4 = null;

    // The listeners are cleared so that the views no longer reach the holder through the anonymous
    // listener objects.
    tvLevel1View.setOnClickListener(null);
    tvLevel1View = null;
    ivLevel1View.setOnClickListener(null);
    ivLevel1View = null;
    tvLevel2View.setOnClickListener(null);
    tvLevel2View = null;
    ivLevel2View.setOnClickListener(null);
    ivLevel2View = null;
    ivLevel3View.setOnClickListener(null);
    ivLevel3View = null;
    tvLevel3View.setOnClickListener(null);
    tvLevel3View = null;
    ivLevel4View.setOnClickListener(null);
    ivLevel4View = null;
    tvLevel4View.setOnClickListener(null);
    tvLevel4View = null;
  }
}
