/*
 * Connects MusicPagingActivity's five view fields and thirteen click sources to views in its
 * layout, and reverses this in unbind. Each of the thirteen clickable views gets a debounced
 * listener that calls the same onViewClicked(View), so the activity tells them apart by view id.
 * The clickable views are held here rather than on the activity, which lets unbind detach their
 * listeners after nulling the activity's fields.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class MusicPagingActivity_ViewBinding implements Unbinder {
  private MusicPagingActivity target;

  private View viewAdd;

  private View viewBackground;

  private View viewPic;

  private View viewTxt;

  private View viewDecorate;

  private View viewCopy;

  private View viewDelete;

  private View viewClose;

  private View viewSelect;

  private View viewPreview;

  private View viewTheme;

  private View viewCut;

  private View viewSaveTheme;

  /**
   * Lookups run in a fixed order against source. Any required id missing from the layout stops
   * construction with an error that names the field or method.
   */
  public MusicPagingActivity_ViewBinding(final MusicPagingActivity target, View source) {
    this.target = target;

    View view;
    // The five field views are assigned directly on the activity. findRequiredViewAsType also
    // checks each view's type, for example that iv_music_paging_preview really is a PhotoView.
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    target.rvMusicPaging = Utils.findRequiredViewAsType(source, R.id.rv_music_paging, "field 'rvMusicPaging'", RecyclerView.class);
    target.pvMusicPagingPreview = Utils.findRequiredViewAsType(source, R.id.iv_music_paging_preview, "field 'pvMusicPagingPreview'", PhotoView.class);
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_music_paging_, "field 'textStickerView'", TextStickerView.class);
    target.flBgTransparency = Utils.findRequiredViewAsType(source, R.id.fl_bg_transparency, "field 'flBgTransparency'", FrameLayout.class);
    // None of the click sources below becomes an activity field. Each is kept only in this
    // binding, for unbinding.
    view = Utils.findRequiredView(source, R.id.ll_music_paging_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets the activity's single handler choose its action by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_background, "method 'onViewClicked'");
    viewBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_pic, "method 'onViewClicked'");
    viewPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_txt, "method 'onViewClicked'");
    viewTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_decorate, "method 'onViewClicked'");
    viewDecorate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_copy, "method 'onViewClicked'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_delete, "method 'onViewClicked'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_close is looked up under this activity's own source view, apart from the dialog binding
    // that uses the same id name.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_select, "method 'onViewClicked'");
    viewSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_music_paging_preview, "method 'onViewClicked'");
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_theme, "method 'onViewClicked'");
    viewTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_cut, "method 'onViewClicked'");
    viewCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_paging_save_theme, "method 'onViewClicked'");
    viewSaveTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must be called at most once per binding. After it, the activity's bound fields are null and no
   * click on these views reaches the activity.
   */
  @Override
  public void unbind() {
    MusicPagingActivity target = this.target;
    // target is cleared before anything else, so a repeated call throws at this point instead of
    // touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the five field views are nulled on the activity. The clickable views were never stored
    // there.
    target.flPreview = null;
    target.rvMusicPaging = null;
    target.pvMusicPagingPreview = null;
    target.textStickerView = null;
    target.flBgTransparency = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding cannot call back into the activity.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewBackground.setOnClickListener(null);
    viewBackground = null;
    viewPic.setOnClickListener(null);
    viewPic = null;
    viewTxt.setOnClickListener(null);
    viewTxt = null;
    viewDecorate.setOnClickListener(null);
    viewDecorate = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewTheme.setOnClickListener(null);
    viewTheme = null;
    viewCut.setOnClickListener(null);
    viewCut = null;
    viewSaveTheme.setOnClickListener(null);
    viewSaveTheme = null;
  }
}
