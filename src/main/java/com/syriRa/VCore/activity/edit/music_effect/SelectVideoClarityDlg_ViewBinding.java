/*
 * Wires the clarity dialog's layout to its fields. It looks up all four TextViews by id, stores
 * them in the dialog, and gives each a debouncing click listener that forwards to onViewClicked.
 * It keeps its own references to those views so that unbind can detach the listeners, and unbind
 * may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVideoClarityDlg_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that the bindings are already cleared.
   */
  private SelectVideoClarityDlg target;

  /**
   * These references exist only so that unbind can later remove the click listeners.
   */
  private View tvStandardView;
  private View tvHighView;
  private View tvUltraView;
  private View tvSelectView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here rather than leaving
   * a null field. castView also rejects a view that is not a TextView.
   */
  public SelectVideoClarityDlg_ViewBinding(final SelectVideoClarityDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_standard, "field 'tvStandard' and method 'onViewClicked'");
    target.tvStandard = Utils.castView(view, R.id.tv_standard, "field 'tvStandard'", TextView.class);
    tvStandardView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on confirm does not
    // post the event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_high, "field 'tvHigh' and method 'onViewClicked'");
    target.tvHigh = Utils.castView(view, R.id.tv_high, "field 'tvHigh'", TextView.class);
    tvHighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ultra, "field 'tvUltra' and method 'onViewClicked'");
    target.tvUltra = Utils.castView(view, R.id.tv_ultra, "field 'tvUltra'", TextView.class);
    tvUltraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onViewClicked'");
    target.tvSelect = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoClarityDlg target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's fields are cleared before the listeners, so the dialog no longer holds the
    // views.
    target.tvStandard = null;
    target.tvHigh = null;
    target.tvUltra = null;
    target.tvSelect = null;

    // Removing the listeners breaks the link from each view back to the dialog through the
    // anonymous listener.
    tvStandardView.setOnClickListener(null);
    tvStandardView = null;
    tvHighView.setOnClickListener(null);
    tvHighView = null;
    tvUltraView.setOnClickListener(null);
    tvUltraView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
  }
}
