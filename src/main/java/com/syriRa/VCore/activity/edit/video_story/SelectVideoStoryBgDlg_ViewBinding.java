/*
 * ButterKnife binding for SelectVideoStoryBgDlg. The constructor looks up four views in the
 * inflated source, stores two of them as TextView fields and the ViewPager as vpContent on the
 * dialog, and gives all four clickable views a debouncing listener. Every listener calls the same
 * target.onViewClicked(v), so the dialog must tell the clicks apart by view id. The clickable
 * views are also kept in private fields so that unbind can remove their listeners.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVideoStoryBgDlg_ViewBinding implements Unbinder {
  private SelectVideoStoryBgDlg target;

  /**
   * The next four fields hold references used only by unbind to detach the listeners.
   */
  private View composeSmartView;

  private View composeGreenView;

  private View bgLocalView;

  private View closeBgView;

  public SelectVideoStoryBgDlg_ViewBinding(final SelectVideoStoryBgDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is missing from the layout; the
    // description string goes into that error message.
    view = Utils.findRequiredView(source, R.id.tv_compose_smart, "field 'tvComposeSmart' and method 'onViewClicked'");
    target.tvComposeSmart = Utils.castView(view, R.id.tv_compose_smart, "field 'tvComposeSmart'", TextView.class);
    composeSmartView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_compose_green, "field 'getTvComposeGreen' and method 'onViewClicked'");
    target.getTvComposeGreen = Utils.castView(view, R.id.tv_compose_green, "field 'getTvComposeGreen'", TextView.class);
    composeGreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_story_background_content, "field 'vpContent'", ViewPager.class);
    // This view gets only a click listener and is not assigned to any dialog field.
    view = Utils.findRequiredView(source, R.id.iv_bg_local, "method 'onViewClicked'");
    bgLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_close_bg, "method 'onViewClicked'");
    closeBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of repeating the work.
    SelectVideoStoryBgDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvComposeSmart = null;
    target.getTvComposeGreen = null;
    target.vpContent = null;

    // Removing the listeners stops the anonymous classes, which capture the dialog, from keeping
    // it reachable through the views.
    composeSmartView.setOnClickListener(null);
    composeSmartView = null;
    composeGreenView.setOnClickListener(null);
    composeGreenView = null;
    bgLocalView.setOnClickListener(null);
    bgLocalView = null;
    closeBgView.setOnClickListener(null);
    closeBgView = null;
  }
}
