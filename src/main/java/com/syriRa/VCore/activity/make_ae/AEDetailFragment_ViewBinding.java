/*
 * Wires an AEDetailFragment to the views of its layout. The constructor looks up each required
 * view by id and casts it into the fragment's field. It also attaches a debouncing click listener
 * to seven views, and each listener forwards the click to the fragment's single onViewClicked
 * handler. Every view that has a listener is also kept in a private field so unbind can detach it
 * later. unbind may run only once after construction: it nulls the fragment's view fields, removes
 * every listener and drops the target, and a second call throws.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.video.DKVcorePlayer;

public class AEDetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AEDetailFragment target;

  /**
   * Views that carry click listeners are held here, including iv_close and tv_feedback, which have
   * no matching field on the fragment. This lets unbind remove their listeners.
   */
  private View ivBannerImgView;

  private View btnAddView;

  private View ivFavoriteView;

  private View ivShareView;

  private View tvMakeView;

  private View ivCloseView;

  private View tvFeedbackView;

  public AEDetailFragment_ViewBinding(final AEDetailFragment target, View source) {
    this.target = target;

    // Reused holder for each clickable view between its lookup and the attaching of its listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // findRequiredView fails with an error that includes the description string if the id is not
    // found in source, so every id bound here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.iv_banner_img, "field 'ivBannerImg' and method 'onViewClicked'");
    target.ivBannerImg = Utils.castView(view, R.id.iv_banner_img, "field 'ivBannerImg'", ImageView.class);
    ivBannerImgView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread
    // re-enables clicks, so rapid taps reach onViewClicked once. All seven views share one
    // handler, so it must tell them apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", DKVcorePlayer.class);
    target.tvRuleDesc = Utils.findRequiredViewAsType(source, R.id.tv_rule_desc, "field 'tvRuleDesc'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.civUserImg = Utils.findRequiredViewAsType(source, R.id.civ_user_img, "field 'civUserImg'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_favorite, "field 'ivFavorite' and method 'onViewClicked'");
    target.ivFavorite = Utils.castView(view, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
    ivFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.svAeDetail = Utils.findRequiredViewAsType(source, R.id.sv_ae_detail, "field 'svAeDetail'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_make, "field 'tvMake' and method 'onViewClicked'");
    target.tvMake = Utils.castView(view, R.id.tv_make, "field 'tvMake'", TextView.class);
    tvMakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close has no field on the fragment. Only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment's view fields can still be
    // reset below.
    AEDetailFragment target = this.target;
    // A second unbind throws here instead of failing later on already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBannerImg = null;
    target.videoView = null;
    target.tvRuleDesc = null;
    target.tvDesc = null;
    target.civUserImg = null;
    target.tvUserName = null;
    target.btnAdd = null;
    target.ivFavorite = null;
    target.ivShare = null;
    target.svAeDetail = null;
    target.tvMake = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, so these
    // views no longer reach it through them.
    ivBannerImgView.setOnClickListener(null);
    ivBannerImgView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    ivFavoriteView.setOnClickListener(null);
    ivFavoriteView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    tvMakeView.setOnClickListener(null);
    tvMakeView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
  }
}
