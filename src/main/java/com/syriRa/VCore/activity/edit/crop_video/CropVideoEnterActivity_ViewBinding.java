/*
 * Connects CropVideoEnterActivity to its layout. Each required view is found by id, most are
 * stored in the activity's fields, and debouncing click listeners are attached. Ten views call
 * onViewClicked(View), which gets the clicked view and must tell the sources apart itself; the
 * preview button calls clickPreview(). Each view with a listener is also kept in a private field.
 * unbind uses these fields to detach the listeners, after nulling all twelve activity fields.
 * unbind works once and throws IllegalStateException on a second call.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.StopScrollViewPager;

public class CropVideoEnterActivity_ViewBinding implements Unbinder {
  private CropVideoEnterActivity target;

  /**
   * The eleven private view fields each hold a view that got a listener. This includes three views
   * the activity has no field for (music select, exchange source and the preview button), which
   * unbind could not reach otherwise.
   */
  private View viewIvClose;

  private View viewLayoutBg;

  private View viewLayoutMask;

  private View viewLayoutPerson;

  private View viewTvComposeSmart;

  private View viewTvComposeGreen;

  private View viewIvHelp;

  private View viewLayoutSticker;

  private View viewTvMusicSelect;

  private View viewIvExchangeSource;

  private View viewBtnPreview;

  /**
   * Every lookup is required: a missing id throws with the quoted field or method name. The layout
   * and this binding must therefore keep the same ids.
   */
  public CropVideoEnterActivity_ViewBinding(final CropVideoEnterActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. castView then fails with that message if
    // the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener collapses quick repeated taps, so the activity gets one call per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views get no listener, so they are bound only by a type-checked lookup and are not
    // kept for unbind.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", PhotoView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", StopScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.layout_bg, "field 'layout_bg' and method 'onViewClicked'");
    target.layout_bg = Utils.castView(view, R.id.layout_bg, "field 'layout_bg'", FrameLayout.class);
    viewLayoutBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mask, "field 'layout_mask' and method 'onViewClicked'");
    target.layout_mask = Utils.castView(view, R.id.layout_mask, "field 'layout_mask'", FrameLayout.class);
    viewLayoutMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_person, "field 'layout_person' and method 'onViewClicked'");
    target.layout_person = Utils.castView(view, R.id.layout_person, "field 'layout_person'", FrameLayout.class);
    viewLayoutPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_compose_smart, "field 'tv_compose_smart' and method 'onViewClicked'");
    target.tv_compose_smart = Utils.castView(view, R.id.tv_compose_smart, "field 'tv_compose_smart'", TextView.class);
    viewTvComposeSmart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_compose_green, "field 'tv_compose_green' and method 'onViewClicked'");
    target.tv_compose_green = Utils.castView(view, R.id.tv_compose_green, "field 'tv_compose_green'", TextView.class);
    viewTvComposeGreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'iv_help' and method 'onViewClicked'");
    target.iv_help = Utils.castView(view, R.id.iv_help, "field 'iv_help'", ImageView.class);
    viewIvHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sticker, "field 'layout_sticker' and method 'onViewClicked'");
    target.layout_sticker = Utils.castView(view, R.id.layout_sticker, "field 'layout_sticker'", ConstraintLayout.class);
    viewLayoutSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Typed as a plain ViewGroup, so any container type in the layout satisfies the cast.
    target.canvasBg = Utils.findRequiredViewAsType(source, R.id.canvasBg, "field 'canvasBg'", ViewGroup.class);
    // Bound only for its click; the activity holds no reference to this view.
    view = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
    viewTvMusicSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exchange_source, "method 'onViewClicked'");
    viewIvExchangeSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The preview button calls clickPreview with no argument, unlike the other views, which pass
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_preview, "method 'clickPreview'");
    viewBtnPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPreview();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means the bindings were already cleared.
    CropVideoEnterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, so the activity keeps no view references once unbind returns.
    target.ivClose = null;
    target.ivBg = null;
    target.flPreview = null;
    target.viewPager = null;
    target.layout_bg = null;
    target.layout_mask = null;
    target.layout_person = null;
    target.tv_compose_smart = null;
    target.tv_compose_green = null;
    target.iv_help = null;
    target.layout_sticker = null;
    target.canvasBg = null;

    // Each private view field is non-null here, because the constructor's required lookups throw
    // rather than store null.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLayoutBg.setOnClickListener(null);
    viewLayoutBg = null;
    viewLayoutMask.setOnClickListener(null);
    viewLayoutMask = null;
    viewLayoutPerson.setOnClickListener(null);
    viewLayoutPerson = null;
    viewTvComposeSmart.setOnClickListener(null);
    viewTvComposeSmart = null;
    viewTvComposeGreen.setOnClickListener(null);
    viewTvComposeGreen = null;
    viewIvHelp.setOnClickListener(null);
    viewIvHelp = null;
    viewLayoutSticker.setOnClickListener(null);
    viewLayoutSticker = null;
    viewTvMusicSelect.setOnClickListener(null);
    viewTvMusicSelect = null;
    viewIvExchangeSource.setOnClickListener(null);
    viewIvExchangeSource = null;
    viewBtnPreview.setOnClickListener(null);
    viewBtnPreview = null;
  }
}
