/*
 * Binds the guide dialog's close image to its tvSelect field and routes debounced clicks on it to
 * onViewClicked; unbind clears the field and the listener once.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TxtTimeLineGuideDlg_ViewBinding implements Unbinder {
  private TxtTimeLineGuideDlg target;

  private View viewGuideClose;

  public TxtTimeLineGuideDlg_ViewBinding(final TxtTimeLineGuideDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_guide_close, "field 'tvSelect' and method 'onViewClicked'");
    target.tvSelect = Utils.castView(view, R.id.iv_guide_close, "field 'tvSelect'", ImageView.class);
    viewGuideClose = view;
    // The listener captures target, so unbind removes it to release the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TxtTimeLineGuideDlg target = this.target;
    // target is nulled before anything is cleared, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelect = null;

    viewGuideClose.setOnClickListener(null);
    viewGuideClose = null;
  }
}
