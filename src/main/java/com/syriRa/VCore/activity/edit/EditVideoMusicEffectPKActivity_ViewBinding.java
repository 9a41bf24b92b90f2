/*
 * Connects an EditVideoMusicEffectPKActivity to views inside a given root. The constructor finds
 * each view by layout id and stores typed views in the activity's fields. Clickable views get
 * debounced listeners that forward the clicked view to the activity's onViewClicked or
 * onViewClickedTitle. Each clickable view is also kept in a field here so that unbind can later
 * remove its listener. Construction must finish before unbind, and unbind may run only once;
 * afterwards the activity's bound fields are null and no bound view calls back into the activity.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.DoubleSubtitleView;
import com.syriRa.VCore.view.DragTextViewVertical;
import com.syriRa.VCore.view.FreePhotoView;
import com.syriRa.VCore.view.LinearLayoutCanMove;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.SuperPhotoView.SuperPhotoView;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class EditVideoMusicEffectPKActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and the clicks; unbind sets it to null, and that null is what
   * makes a second unbind throw.
   */
  private EditVideoMusicEffectPKActivity target;

  /**
   * Each view* field holds one clickable view only so that unbind can detach its listener; some of
   * them, such as the close and next buttons, are never stored in the activity at all.
   */
  private View viewOpenMusic3d;

  private View viewSelectAnimation;

  private View viewSwitchTheme;

  private View viewEditSubtitle;

  private View viewMenuEnterAni;

  private View viewVideoOrder;

  private View viewSelectMusic;

  private View viewClose;

  private View viewMenuSelBg;

  private View viewSetVolume;

  private View viewSelectTheme;

  private View viewPreview;

  private View viewNext;

  private View viewMenuParticular;

  private View viewMenuColorsBorder;

  private View viewMenuProgressBar;

  /**
   * Each lookup under source throws at once if the id is absent, and the typed lookups also throw
   * if the view is not of the requested class; the quoted text only names the field or method in
   * that error message. A layout missing any of these views therefore fails here rather than later
   * with a null.
   */
  public EditVideoMusicEffectPKActivity_ViewBinding(final EditVideoMusicEffectPKActivity target,
      View source) {
    this.target = target;

    // Scratch reference reused for every clickable view: each one is found once, cast into the
    // activity field if there is one, remembered here, then given its listener.
    View view;
    // Views bound with findRequiredViewAsType, like these three, get no listener; they are only
    // found, type-checked and stored in the activity.
    target.freePhotoView = Utils.findRequiredViewAsType(source, R.id.freePhotoView_part, "field 'freePhotoView'", FreePhotoView.class);
    target.superPhotoView1 = Utils.findRequiredViewAsType(source, R.id.superPhotoView_fade_1, "field 'superPhotoView1'", SuperPhotoView.class);
    target.superPhotoView2 = Utils.findRequiredViewAsType(source, R.id.superPhotoView_fade_2, "field 'superPhotoView2'", SuperPhotoView.class);
    view = Utils.findRequiredView(source, R.id.iv_open_music3d, "field 'iv_open_music3d' and method 'onViewClicked'");
    target.iv_open_music3d = Utils.castView(view, R.id.iv_open_music3d, "field 'iv_open_music3d'", ImageView.class);
    viewOpenMusic3d = view;
    // Butterknife's debouncing listener drops a click that arrives while an earlier click from any
    // bound view is still waiting to be re-enabled on the main thread, so a fast double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This uses the final constructor parameter, not the field, so the listener would still
        // reach the activity after unbind nulls the field; that is why unbind also removes every
        // listener.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_animation, "field 'tv_select_animation' and method 'onViewClicked'");
    target.tv_select_animation = Utils.castView(view, R.id.tv_select_animation, "field 'tv_select_animation'", TextView.class);
    viewSelectAnimation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.fl_preview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'fl_preview'", ConstraintLayout.class);
    target.fl_bg_cover = Utils.findRequiredViewAsType(source, R.id.fl_bg_cover, "field 'fl_bg_cover'", FrameLayout.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", PhotoView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.iv_border = Utils.findRequiredViewAsType(source, R.id.iv_border, "field 'iv_border'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_switch_theme, "field 'tv_switch_theme' and method 'onViewClicked'");
    target.tv_switch_theme = Utils.castView(view, R.id.tv_switch_theme, "field 'tv_switch_theme'", TextView.class);
    viewSwitchTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlMenuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'rlMenuTop'", ConstraintLayout.class);
    target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.ll_menu_bottom, "field 'llMenuBottom'", LinearLayout.class);
    // The only view routed to onViewClickedTitle; the view under ll_edit_subtitle must be a
    // TextView or castView throws.
    view = Utils.findRequiredView(source, R.id.ll_edit_subtitle, "field 'tvEditSubtitle' and method 'onViewClickedTitle'");
    target.tvEditSubtitle = Utils.castView(view, R.id.ll_edit_subtitle, "field 'tvEditSubtitle'", TextView.class);
    viewEditSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedTitle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_enter_ani, "field 'tvMenuEnterAni' and method 'onViewClicked'");
    target.tvMenuEnterAni = Utils.castView(view, R.id.tv_menu_enter_ani, "field 'tvMenuEnterAni'", TextView.class);
    viewMenuEnterAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
    target.ll_time_count = Utils.findRequiredViewAsType(source, R.id.ll_time_count, "field 'll_time_count'", LinearLayoutCanMove.class);
    target.tv_time_count = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'tv_time_count'", DragTextViewVertical.class);
    target.ll_time_count_down = Utils.findRequiredViewAsType(source, R.id.ll_time_count_down, "field 'll_time_count_down'", LinearLayoutCanMove.class);
    target.tv_time_count_down = Utils.findRequiredViewAsType(source, R.id.tv_time_count_down, "field 'tv_time_count_down'", DragTextViewVertical.class);
    target.doubleSubtitleView = Utils.findRequiredViewAsType(source, R.id.doubleSubtitleView, "field 'doubleSubtitleView'", DoubleSubtitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_video_order, "field 'tv_video_order' and method 'onViewClicked'");
    target.tv_video_order = Utils.castView(view, R.id.tv_video_order, "field 'tv_video_order'", TextView.class);
    viewVideoOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel_pk, "field 'textStickerView'", TextStickerView.class);
    target.hswBottom = Utils.findRequiredViewAsType(source, R.id.hsw_bottom, "field 'hswBottom'", ObservableHorizontalScrollView.class);
    // From here on each view is a click target with no activity field, so the handler learns which
    // one fired only from the view passed to it.
    view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'onViewClicked'");
    viewSelectMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_sel_bg, "method 'onViewClicked'");
    viewMenuSelBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set_volume, "method 'onViewClicked'");
    viewSetVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_theme, "method 'onViewClicked'");
    viewSelectTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_preview, "method 'onViewClicked'");
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_particular, "method 'onViewClicked'");
    viewMenuParticular = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_colors_border, "method 'onViewClicked'");
    viewMenuColorsBorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_progress_bar, "method 'onViewClicked'");
    viewMenuProgressBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditVideoMusicEffectPKActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field set in the constructor, so the activity no longer holds the views
    // once unbound.
    target.freePhotoView = null;
    target.superPhotoView1 = null;
    target.superPhotoView2 = null;
    target.iv_open_music3d = null;
    target.tv_select_animation = null;
    target.fl_preview = null;
    target.fl_bg_cover = null;
    target.iv_bg = null;
    target.iv_cover = null;
    target.iv_border = null;
    target.tv_switch_theme = null;
    target.rlMenuTop = null;
    target.llMenuBottom = null;
    target.tvEditSubtitle = null;
    target.tvMenuEnterAni = null;
    target.musicCover = null;
    target.ll_time_count = null;
    target.tv_time_count = null;
    target.ll_time_count_down = null;
    target.tv_time_count_down = null;
    target.doubleSubtitleView = null;
    target.tv_video_order = null;
    target.textStickerView = null;
    target.hswBottom = null;

    // Each listener is removed before its view reference is dropped; the listeners hold the
    // activity, so this cuts the path from the views back to it. The constructor sets all of these
    // fields, so none is null on the first unbind.
    viewOpenMusic3d.setOnClickListener(null);
    viewOpenMusic3d = null;
    viewSelectAnimation.setOnClickListener(null);
    viewSelectAnimation = null;
    viewSwitchTheme.setOnClickListener(null);
    viewSwitchTheme = null;
    viewEditSubtitle.setOnClickListener(null);
    viewEditSubtitle = null;
    viewMenuEnterAni.setOnClickListener(null);
    viewMenuEnterAni = null;
    viewVideoOrder.setOnClickListener(null);
    viewVideoOrder = null;
    viewSelectMusic.setOnClickListener(null);
    viewSelectMusic = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewMenuSelBg.setOnClickListener(null);
    viewMenuSelBg = null;
    viewSetVolume.setOnClickListener(null);
    viewSetVolume = null;
    viewSelectTheme.setOnClickListener(null);
    viewSelectTheme = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewMenuParticular.setOnClickListener(null);
    viewMenuParticular = null;
    viewMenuColorsBorder.setOnClickListener(null);
    viewMenuColorsBorder = null;
    viewMenuProgressBar.setOnClickListener(null);
    viewMenuProgressBar = null;
  }
}
