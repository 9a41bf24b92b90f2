/*
 * Binds MakeStoryActivity's annotated view fields and its click handler to the inflated layout,
 * and undoes that binding in unbind. The constructor looks up each required view by id and casts
 * it to the field's type. For the eight clickable ids it installs a debouncing listener that
 * forwards to target.onViewClicked; tv_vip and closeIv are bound only for their listeners and have
 * no field. unbind clears the target reference first, so a second call throws
 * IllegalStateException, and then nulls every field and detaches each listener.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syriRa.VCore.R;

public class MakeStoryActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private MakeStoryActivity target;

  /**
   * These views are kept only so that unbind can remove the listeners installed on them.
   */
  private View btnVideoView;
  private View btnToolsView;
  private View btnAlbumView;
  private View btnEffectsView;
  private View tvAeSearchView;
  private View tvAeCollectView;
  private View tvVipView;
  private View closeIvView;

  public MakeStoryActivity_ViewBinding(final MakeStoryActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description ends up in the error raised when the layout lacks this id or the view
    // has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The description names both the field and the method, since this view serves both.
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'btnVideo' and method 'onViewClicked'");
    target.btnVideo = Utils.castView(view, R.id.btn_video, "field 'btnVideo'", TextView.class);
    btnVideoView = view;
    // The debouncing listener ignores clicks until the previous one has been handled, so a double
    // tap does not switch tabs or open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tools, "field 'btnTools' and method 'onViewClicked'");
    target.btnTools = Utils.castView(view, R.id.btn_tools, "field 'btnTools'", TextView.class);
    btnToolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_album, "field 'btnAlbum' and method 'onViewClicked'");
    target.btnAlbum = Utils.castView(view, R.id.btn_album, "field 'btnAlbum'", TextView.class);
    btnAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_effects, "field 'btn_effects' and method 'onViewClicked'");
    target.btn_effects = Utils.castView(view, R.id.btn_effects, "field 'btn_effects'", TextView.class);
    btnEffectsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.topBg = Utils.findRequiredViewAsType(source, R.id.topBg, "field 'topBg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ae_search, "field 'tvAeSearch' and method 'onViewClicked'");
    target.tvAeSearch = Utils.castView(view, R.id.tv_ae_search, "field 'tvAeSearch'", TextView.class);
    tvAeSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ae_collect, "field 'tvAeCollect' and method 'onViewClicked'");
    target.tvAeCollect = Utils.castView(view, R.id.tv_ae_collect, "field 'tvAeCollect'", TextView.class);
    tvAeCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAeSearch = Utils.findRequiredViewAsType(source, R.id.ll_ae_search, "field 'llAeSearch'", LinearLayout.class);
    // tv_vip has no field; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.tv_vip, "method 'onViewClicked'");
    tvVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeIv, "method 'onViewClicked'");
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MakeStoryActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.toolbar = null;
    target.viewPager = null;
    target.btnVideo = null;
    target.btnTools = null;
    target.btnAlbum = null;
    target.btn_effects = null;
    target.topBg = null;
    target.tvTitle = null;
    target.tvDescribe = null;
    target.appbar = null;
    target.collapsingToolbarLayout = null;
    target.tvAeSearch = null;
    target.tvAeCollect = null;
    target.llAeSearch = null;

    // Detaching the listeners removes their references to the activity, so the views no longer
    // keep it reachable.
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
    btnToolsView.setOnClickListener(null);
    btnToolsView = null;
    btnAlbumView.setOnClickListener(null);
    btnAlbumView = null;
    btnEffectsView.setOnClickListener(null);
    btnEffectsView = null;
    tvAeSearchView.setOnClickListener(null);
    tvAeSearchView = null;
    tvAeCollectView.setOnClickListener(null);
    tvAeCollectView = null;
    tvVipView.setOnClickListener(null);
    tvVipView = null;
    closeIvView.setOnClickListener(null);
    closeIvView = null;
  }
}
