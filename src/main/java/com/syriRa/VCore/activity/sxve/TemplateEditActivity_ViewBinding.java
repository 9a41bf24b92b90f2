/*
 * Wires TemplateEditActivity's views and click handlers from a source view using ButterKnife
 * helpers, and undoes all of it in unbind. The constructor looks up each id, stores five views
 * into the activity's fields, and attaches debouncing click listeners that forward to the
 * activity's click methods. The six clicked views are also kept here so that unbind can detach
 * their listeners. unbind may run only once per binding.
 */
package com.syriRa.VCore.activity.sxve;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class TemplateEditActivity_ViewBinding implements Unbinder {
  private TemplateEditActivity target;

  /**
   * Views that carry click listeners are held here so unbind can remove those listeners, even
   * though three of them have no activity field.
   */
  private View viewTvCutout;

  private View viewIvImport;

  private View viewBtnExport;

  private View viewIvBack;

  private View viewBtnDone;

  private View viewLlSelectMusic;

  public TemplateEditActivity_ViewBinding(final TemplateEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException, with the quoted
    // description, when the id is absent from the source layout, so a missing view fails at bind
    // time rather than later.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.edit_view_container, "field 'mContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cutout, "field 'tv_cutout' and method 'clickCut'");
    target.tv_cutout = Utils.castView(view, R.id.tv_cutout, "field 'tv_cutout'", TextView.class);
    viewTvCutout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_import, "field 'iv_import' and method 'clickMultiImport'");
    target.iv_import = Utils.castView(view, R.id.iv_import, "field 'iv_import'", ImageView.class);
    viewIvImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMultiImport(v);
      }
    });
    target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_export, "field 'btn_export' and method 'clickExport'");
    target.btn_export = Utils.castView(view, R.id.btn_export, "field 'btn_export'", Button.class);
    viewBtnExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickExport(v);
      }
    });
    // The back, done and music-picker views are used only for clicks, so no field on the activity
    // receives them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'clickDone'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'clickSelectMusic'");
    viewLlSelectMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectMusic(v);
      }
    });
  }

  @Override
  public void unbind() {
    TemplateEditActivity target = this.target;
    // A second unbind finds target already null and throws, which guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled here, so any code that touches them after unbind will
    // see null.
    target.mContainer = null;
    target.tv_cutout = null;
    target.iv_import = null;
    target.musicCover = null;
    target.btn_export = null;

    viewTvCutout.setOnClickListener(null);
    viewTvCutout = null;
    viewIvImport.setOnClickListener(null);
    viewIvImport = null;
    viewBtnExport.setOnClickListener(null);
    viewBtnExport = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewLlSelectMusic.setOnClickListener(null);
    viewLlSelectMusic = null;
  }
}
