/*
 * Binds a SelectTransVideoThemeDlg's views with ButterKnife. The constructor finds each required
 * view in the source layout and assigns it to the dialog's field. Clicks on the three theme radio
 * buttons go to onViewClicked, the theme icon to goTheme and the close button to close. unbind
 * clears all of it.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class SelectTransVideoThemeDlg_ViewBinding implements Unbinder {
  private SelectTransVideoThemeDlg target;

  private View rbThemeNormalView;

  private View rbThemePartView;

  private View rbThemeFadeView;

  private View ivThemeView;

  private View tvDialogCloseView;

  /**
   * Each lookup throws an exception naming the field when the layout has no view with that id, so
   * the layout and the dialog's fields must stay in step.
   */
  public SelectTransVideoThemeDlg_ViewBinding(final SelectTransVideoThemeDlg target, View source) {
    this.target = target;

    View view;
    // Views without handlers are found and cast in one step. Views with handlers are found, cast,
    // and also kept in a View field, so unbind can remove their listeners.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    target.rvMaskShape = Utils.findRequiredViewAsType(source, R.id.rvMaskShape, "field 'rvMaskShape'", RecyclerView.class);
    target.rvPartPlayShape = Utils.findRequiredViewAsType(source, R.id.rvPartPlayShape, "field 'rvPartPlayShape'", RecyclerView.class);
    target.radioGroup_3D_mode = Utils.findRequiredViewAsType(source, R.id.radioGroup_3D_mode, "field 'radioGroup_3D_mode'", RadioGroup.class);
    // The clicked radio button itself is passed on, since onViewClicked picks the tab by the
    // button's id.
    view = Utils.findRequiredView(source, R.id.rb_theme_normal, "field 'rbThemeNormal' and method 'onViewClicked'");
    target.rbThemeNormal = Utils.castView(view, R.id.rb_theme_normal, "field 'rbThemeNormal'", RadioButton.class);
    rbThemeNormalView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap on a tab runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_theme_part, "field 'rbThemePart' and method 'onViewClicked'");
    target.rbThemePart = Utils.castView(view, R.id.rb_theme_part, "field 'rbThemePart'", RadioButton.class);
    rbThemePartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_theme_fade, "field 'rbThemeFade' and method 'onViewClicked'");
    target.rbThemeFade = Utils.castView(view, R.id.rb_theme_fade, "field 'rbThemeFade'", RadioButton.class);
    rbThemeFadeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.isbAlpha = Utils.findRequiredViewAsType(source, R.id.isb_alpha, "field 'isbAlpha'", IndicatorSeekBar.class);
    // iv_close is bound as a plain field with no listener; the dialog attaches its own click
    // handler in onViewCreated.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ivTheme, "field 'ivTheme' and method 'goTheme'");
    target.ivTheme = Utils.castView(view, R.id.ivTheme, "field 'ivTheme'", ImageView.class);
    ivThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goTheme(clicked);
      }
    });
    // close takes no argument, so this listener ignores the clicked view.
    view = Utils.findRequiredView(source, R.id.tv_dialog_close, "field 'tv_dialog_close' and method 'close'");
    target.tv_dialog_close = Utils.castView(view, R.id.tv_dialog_close, "field 'tv_dialog_close'", ImageButton.class);
    tvDialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
    target.llAlpha = Utils.findRequiredViewAsType(source, R.id.ll_alpha, "field 'llAlpha'", LinearLayout.class);
    target.clTitleLayout = Utils.findRequiredViewAsType(source, R.id.cl_title_layout, "field 'clTitleLayout'", ConstraintLayout.class);
  }

  /**
   * Nulls every view field on the dialog and removes the five click listeners, each of which holds
   * the target. A second call throws because target is already null.
   */
  @Override
  public void unbind() {
    SelectTransVideoThemeDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress_bar = null;
    target.themeRecyclerView = null;
    target.rvMaskShape = null;
    target.rvPartPlayShape = null;
    target.radioGroup_3D_mode = null;
    target.rbThemeNormal = null;
    target.rbThemePart = null;
    target.rbThemeFade = null;
    target.isbAlpha = null;
    target.ivClose = null;
    target.ivTheme = null;
    target.tv_dialog_close = null;
    target.llAlpha = null;
    target.clTitleLayout = null;

    rbThemeNormalView.setOnClickListener(null);
    rbThemeNormalView = null;
    rbThemePartView.setOnClickListener(null);
    rbThemePartView = null;
    rbThemeFadeView.setOnClickListener(null);
    rbThemeFadeView = null;
    ivThemeView.setOnClickListener(null);
    ivThemeView = null;
    tvDialogCloseView.setOnClickListener(null);
    tvDialogCloseView = null;
  }
}
