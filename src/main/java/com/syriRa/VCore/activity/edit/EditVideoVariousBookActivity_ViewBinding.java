/*
 * Binds EditVideoVariousBookActivity to its layout. Five view fields are assigned, and seventeen
 * clickable views get debounced listeners. The six tv_menu_* views and iv_menu_text_ani call
 * onViewClicked_dlg, and the other ten call onViewClicked, so the activity tells the groups apart
 * first by method and then by view id. Each clickable view is kept in a field here, because unbind
 * must remove its listener and drop the reference.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class EditVideoVariousBookActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private EditVideoVariousBookActivity target;

  /**
   * The views from here through ivMenuTextAni are bound to onViewClicked_dlg and are kept only for
   * unbind.
   */
  private View tvMenuMove;

  private View tvMenuEnterAni;

  private View tvMenuSelectTheme;

  private View tvMenuSelectBg;

  private View tvMenuSelectDecorate;

  private View tvMenuSelectDraft;

  private View ivMenuTextAni;

  /**
   * The views from here on are bound to onViewClicked and are kept only for unbind.
   */
  private View llSelectMusic;

  private View btnNext;

  private View btnSaveDraft;

  private View ivClose;

  private View tvMoveTop;

  private View tvSearchGif;

  private View tvAddFuzzyPic;

  private View tvAddPic;

  private View tvAddText;

  private View tvAddVideo;

  /**
   * Required lookups throw at bind time when an id is absent or the type does not match, for
   * example if fl_preview is not a FrameLayout. All fields are assigned before any listener is
   * set.
   */
  public EditVideoVariousBookActivity_ViewBinding(EditVideoVariousBookActivity target,
      View source) {
    this.target = target;

    View view;
    // These five fields (music cover, preview container, background photo view, text sticker panel
    // and transparency layer) are the only activity fields that unbind nulls.
    target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    target.pv_bg = Utils.findRequiredViewAsType(source, R.id.pv_bg, "field 'pv_bg'", PhotoView.class);
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
    target.flBgTransparency = Utils.findRequiredViewAsType(source, R.id.fl_bg_transparency, "field 'flBgTransparency'", FrameLayout.class);
    // The menu views from here through iv_menu_text_ani send their clicks to onViewClicked_dlg.
    view = Utils.findRequiredView(source, R.id.tv_menu_move, "method 'onViewClicked_dlg'");
    tvMenuMove = view;
    // DebouncingOnClickListener ignores clicks that come before it re-enables itself after the
    // previous one, so a quick double tap reaches the activity once. This applies across all
    // debounced views, not per view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_enter_ani, "method 'onViewClicked_dlg'");
    tvMenuEnterAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_select_theme, "method 'onViewClicked_dlg'");
    tvMenuSelectTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_select_bg, "method 'onViewClicked_dlg'");
    tvMenuSelectBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_select_decorate, "method 'onViewClicked_dlg'");
    tvMenuSelectDecorate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_select_draft, "method 'onViewClicked_dlg'");
    tvMenuSelectDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_text_ani, "method 'onViewClicked_dlg'");
    ivMenuTextAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_dlg(v);
      }
    });
    // From ll_select_music on, clicks go to onViewClicked, which serves music, next, draft, close
    // and the move and add actions.
    view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'onViewClicked'");
    llSelectMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_draft, "method 'onViewClicked'");
    btnSaveDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // All of these share one handler method, so the activity must switch on the view id to tell
    // them apart.
    view = Utils.findRequiredView(source, R.id.tv_move_top, "method 'onViewClicked'");
    tvMoveTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_gif, "method 'onViewClicked'");
    tvSearchGif = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_fuzzy_pic, "method 'onViewClicked'");
    tvAddFuzzyPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_pic, "method 'onViewClicked'");
    tvAddPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_text, "method 'onViewClicked'");
    tvAddText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_video, "method 'onViewClicked'");
    tvAddVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws when called twice. It clears the five activity fields, then removes each listener so
   * that no view keeps the activity reachable through its anonymous listener.
   */
  @Override
  public void unbind() {
    EditVideoVariousBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicCover = null;
    target.flPreview = null;
    target.pv_bg = null;
    target.textStickerView = null;
    target.flBgTransparency = null;

    // Detaches the same seventeen views as the constructor, in the same order, forgetting each one
    // after its listener is removed.
    tvMenuMove.setOnClickListener(null);
    tvMenuMove = null;
    tvMenuEnterAni.setOnClickListener(null);
    tvMenuEnterAni = null;
    tvMenuSelectTheme.setOnClickListener(null);
    tvMenuSelectTheme = null;
    tvMenuSelectBg.setOnClickListener(null);
    tvMenuSelectBg = null;
    tvMenuSelectDecorate.setOnClickListener(null);
    tvMenuSelectDecorate = null;
    tvMenuSelectDraft.setOnClickListener(null);
    tvMenuSelectDraft = null;
    ivMenuTextAni.setOnClickListener(null);
    ivMenuTextAni = null;
    llSelectMusic.setOnClickListener(null);
    llSelectMusic = null;
    btnNext.setOnClickListener(null);
    btnNext = null;
    btnSaveDraft.setOnClickListener(null);
    btnSaveDraft = null;
    ivClose.setOnClickListener(null);
    ivClose = null;
    tvMoveTop.setOnClickListener(null);
    tvMoveTop = null;
    tvSearchGif.setOnClickListener(null);
    tvSearchGif = null;
    tvAddFuzzyPic.setOnClickListener(null);
    tvAddFuzzyPic = null;
    tvAddPic.setOnClickListener(null);
    tvAddPic = null;
    tvAddText.setOnClickListener(null);
    tvAddText = null;
    tvAddVideo.setOnClickListener(null);
    tvAddVideo = null;
  }
}
