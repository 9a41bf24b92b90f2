/*
 * Connects SelectProgressBarDlg's fields to views by id, and sends clicks on the count and
 * countdown views to onViewClick through DebouncingOnClickListener. Those two clickable views are
 * kept in fields so unbind can detach their listeners after clearing every bound field. unbind
 * throws IllegalStateException if it is called a second time.
 */
package com.syriRa.VCore.activity.edit.music_effect.progress_bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectProgressBarDlg_ViewBinding implements Unbinder {
  private SelectProgressBarDlg target;

  private View tvCountView;

  private View tvCountdownView;

  public SelectProgressBarDlg_ViewBinding(final SelectProgressBarDlg target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.labelTabLayout = Utils.findRequiredViewAsType(source, R.id.label_tab_layout, "field 'labelTabLayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    View view;
    // The view is looked up once, then cast into the field, saved for unbind and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_count, "field 'tvCount' and method 'onViewClick'");
    target.tvCount = Utils.castView(view, R.id.tv_count, "field 'tvCount'", TextView.class);
    tvCountView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so a rapid double tap flips the toggle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown' and method 'onViewClick'");
    target.tvCountdown = Utils.castView(view, R.id.tv_countdown, "field 'tvCountdown'", TextView.class);
    tvCountdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The two label views are bound as fields only; their text and selection are driven by
    // onViewClick and initView.
    target.tvCountVisible = Utils.findRequiredViewAsType(source, R.id.tv_count_visible, "field 'tvCountVisible'", TextView.class);
    target.tvCountDownVisible = Utils.findRequiredViewAsType(source, R.id.tv_count_down_visible, "field 'tvCountDownVisible'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectProgressBarDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.labelTabLayout = null;
    target.fragmentViewpager = null;
    target.tvCount = null;
    target.tvCountdown = null;
    target.tvCountVisible = null;
    target.tvCountDownVisible = null;

    // Detaching the listeners stops these views from calling into the dialog after unbinding.
    tvCountView.setOnClickListener(null);
    tvCountView = null;
    tvCountdownView.setOnClickListener(null);
    tvCountdownView = null;
  }
}
