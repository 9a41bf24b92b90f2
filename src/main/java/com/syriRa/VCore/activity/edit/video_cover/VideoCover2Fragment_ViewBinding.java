/*
 * Connects the cover-editing fragment's fields to views in its inflated layout and forwards clicks
 * to its handler methods. Two views call addCover, and the two cover-source buttons call onClick.
 * The dim button calls dim, and seven option views call options with the clicked view. Most option
 * views are wired for clicks only and get no field. unbind nulls every field set here, detaches
 * every listener, and may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.VideoCoverSeekLayout;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.meicam.sdk.NvsLiveWindow;

public class VideoCover2Fragment_ViewBinding implements Unbinder {
  private VideoCover2Fragment target;

  /**
   * Views holding listeners are kept here so unbind can detach listeners even from views that have
   * no fragment field.
   */
  private View viewIvVideoCover;

  private View viewRbCoverFromVideo;

  private View viewRbCoverFromLocal;

  private View viewBtnVideoCoverDim;

  private View viewTvVideoCoverChangepic;

  private View viewTvCoverSound;

  private View viewTvCoverTime;

  private View viewTvCoverTxt;

  private View viewTvCoverTags;

  private View viewTvCoverPic;

  private View viewTvCoverCut;

  private View viewTvCoverAnim;

  /**
   * Lookups run against the given root view; a missing id or a wrong view type throws at once, so
   * the layout must define all of these views.
   */
  public VideoCover2Fragment_ViewBinding(final VideoCover2Fragment target, View source) {
    this.target = target;

    View view;
    target.nvsLiveWindow = Utils.findRequiredViewAsType(source, R.id.nvs_live_win_cover, "field 'nvsLiveWindow'", NvsLiveWindow.class);
    // This view both fills a field and triggers addCover, so it is looked up once and then cast,
    // and both uses share the same instance.
    view = Utils.findRequiredView(source, R.id.iv_video_cover, "field 'ivVideoCover' and method 'addCover'");
    target.ivVideoCover = Utils.castView(view, R.id.iv_video_cover, "field 'ivVideoCover'", PhotoView.class);
    viewIvVideoCover = view;
    // The debouncing listener ignores further clicks until the main thread has run once after the
    // first, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCover(v);
      }
    });
    // These three views are bound to fields only and take no clicks here.
    target.ivVideoCoverDim = Utils.findRequiredViewAsType(source, R.id.iv_video_cover_dim, "field 'ivVideoCoverDim'", PhotoView.class);
    target.textStickerPanel = Utils.findRequiredViewAsType(source, R.id.text_sticker_panel, "field 'textStickerPanel'", TextStickerView.class);
    target.flCoverFrame = Utils.findRequiredViewAsType(source, R.id.fl_cover_frame, "field 'flCoverFrame'", FrameLayout.class);
    // Both cover-source buttons call the same onClick, so the view passed in is all that tells
    // them apart.
    view = Utils.findRequiredView(source, R.id.rb_cover_from_video, "field 'rbCoverFromVideo' and method 'onClick'");
    target.rbCoverFromVideo = Utils.castView(view, R.id.rb_cover_from_video, "field 'rbCoverFromVideo'", Button.class);
    viewRbCoverFromVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_cover_from_local, "field 'rbCoverFromLocal' and method 'onClick'");
    target.rbCoverFromLocal = Utils.castView(view, R.id.rb_cover_from_local, "field 'rbCoverFromLocal'", Button.class);
    viewRbCoverFromLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The dim button is both a field and the trigger for dim, so it follows the same
    // look-up-then-cast pattern.
    view = Utils.findRequiredView(source, R.id.btn_video_cover_dim, "field 'btnVideoCoverDim' and method 'dim'");
    target.btnVideoCoverDim = Utils.castView(view, R.id.btn_video_cover_dim, "field 'btnVideoCoverDim'", Button.class);
    viewBtnVideoCoverDim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dim(v);
      }
    });
    target.slVideoCoverSelect = Utils.findRequiredViewAsType(source, R.id.sl_video_cover_select, "field 'slVideoCoverSelect'", VideoCoverSeekLayout.class);
    // The change-picture text calls addCover, the same handler as the cover image.
    view = Utils.findRequiredView(source, R.id.tv_video_cover_changepic, "field 'tvVideoCoverChangepic' and method 'addCover'");
    target.tvVideoCoverChangepic = Utils.castView(view, R.id.tv_video_cover_changepic, "field 'tvVideoCoverChangepic'", TextView.class);
    viewTvVideoCoverChangepic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCover(v);
      }
    });
    // The sound option is the only one of the seven option views that also fills a field.
    view = Utils.findRequiredView(source, R.id.tv_cover_sound, "field 'tvCoverSound' and method 'options'");
    target.tvCoverSound = Utils.castView(view, R.id.tv_cover_sound, "field 'tvCoverSound'", TextView.class);
    viewTvCoverSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    // From here on, the option views are bound for clicks only; the fragment holds no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.tv_cover_time, "method 'options'");
    viewTvCoverTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_txt, "method 'options'");
    viewTvCoverTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_tags, "method 'options'");
    viewTvCoverTags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_pic, "method 'options'");
    viewTvCoverPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_cut, "method 'options'");
    viewTvCoverCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cover_anim, "method 'options'");
    viewTvCoverAnim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.options(v);
      }
    });
  }

  /**
   * View fields are cleared before the listeners are dropped, so the fragment keeps no references
   * to views of a destroyed layout.
   */
  @Override
  public void unbind() {
    VideoCover2Fragment target = this.target;
    // Throws on a second call, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nvsLiveWindow = null;
    target.ivVideoCover = null;
    target.ivVideoCoverDim = null;
    target.textStickerPanel = null;
    target.flCoverFrame = null;
    target.rbCoverFromVideo = null;
    target.rbCoverFromLocal = null;
    target.btnVideoCoverDim = null;
    target.slVideoCoverSelect = null;
    target.tvVideoCoverChangepic = null;
    target.tvCoverSound = null;

    // Detaching each listener releases that anonymous listener's reference to the fragment.
    viewIvVideoCover.setOnClickListener(null);
    viewIvVideoCover = null;
    viewRbCoverFromVideo.setOnClickListener(null);
    viewRbCoverFromVideo = null;
    viewRbCoverFromLocal.setOnClickListener(null);
    viewRbCoverFromLocal = null;
    viewBtnVideoCoverDim.setOnClickListener(null);
    viewBtnVideoCoverDim = null;
    viewTvVideoCoverChangepic.setOnClickListener(null);
    viewTvVideoCoverChangepic = null;
    viewTvCoverSound.setOnClickListener(null);
    viewTvCoverSound = null;
    viewTvCoverTime.setOnClickListener(null);
    viewTvCoverTime = null;
    viewTvCoverTxt.setOnClickListener(null);
    viewTvCoverTxt = null;
    viewTvCoverTags.setOnClickListener(null);
    viewTvCoverTags = null;
    viewTvCoverPic.setOnClickListener(null);
    viewTvCoverPic = null;
    viewTvCoverCut.setOnClickListener(null);
    viewTvCoverCut = null;
    viewTvCoverAnim.setOnClickListener(null);
    viewTvCoverAnim = null;
  }
}
