/*
 * Copies the cutting screen's views from a root view into the activity's fields and connects click
 * handlers to them. The constructor looks up each view by id and assigns it to the matching field
 * on the activity. Views that take clicks are also kept in private fields and given a debounced
 * listener that forwards to one of four handler methods on the activity. unbind() undoes all of
 * this and can run only once per binding.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dance_life.DanceCustScroll;
import com.syriRa.VCore.view.freeCrop.CropImageView;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.noober.background.view.BLTextView;

public class EditVideoCuttingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already cleared, so a second unbind
   * throws.
   */
  private EditVideoCuttingActivity target;

  /**
   * Each clickable view is kept here only so unbind can detach its listener later.
   */
  private View viewRemoveBurry;

  private View viewRemoveCut;

  private View viewPlay;

  private View viewAdd;

  private View viewSticker;

  private View viewHorizontalBox;

  private View viewVerticalBox;

  private View viewNext;

  private View viewClose;

  public EditVideoCuttingActivity_ViewBinding(final EditVideoCuttingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an exception naming the field when the id is missing from the layout
    // or the view has another type, so every bound id must exist in the inflated layout.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.ivCover1 = Utils.findRequiredViewAsType(source, R.id.iv_cover_1, "field 'ivCover1'", CropImageView.class);
    target.tsvSticker = Utils.findRequiredViewAsType(source, R.id.tsv_sticker, "field 'tsvSticker'", TextStickerView.class);
    target.llModeType = Utils.findRequiredViewAsType(source, R.id.ll_mode_type, "field 'llModeType'", LinearLayout.class);
    // The lookup and the cast are done separately because the same view is both stored on the
    // activity and given a click listener.
    view = Utils.findRequiredView(source, R.id.remove_burry, "field 'removeBurry' and method 'onViewClicked'");
    target.removeBurry = Utils.castView(view, R.id.remove_burry, "field 'removeBurry'", TextView.class);
    viewRemoveBurry = view;
    // ButterKnife's debouncing listener drops extra clicks until the main thread re-enables them,
    // so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // remove_burry, remove_cut, iv_play, btn_next and iv_close all share onViewClicked, which
        // has to tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_cut, "field 'removeCut' and method 'onViewClicked'");
    target.removeCut = Utils.castView(view, R.id.remove_cut, "field 'removeCut'", TextView.class);
    viewRemoveCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.thumbnail_scroll_view, "field 'scrollView'", DanceCustScroll.class);
    // The add button has its own handler, onViewClicked_add_del, rather than the shared
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked_add_del'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked_add_del(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sticker, "field 'ivSticker' and method 'onAddStickerClicked'");
    target.ivSticker = Utils.castView(view, R.id.iv_sticker, "field 'ivSticker'", ImageView.class);
    viewSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddStickerClicked(v);
      }
    });
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvAITips = Utils.findRequiredViewAsType(source, R.id.tv_ai_tips, "field 'tvAITips'", TextView.class);
    // The horizontal and vertical box views both call onBoxTypeClicked, which receives the clicked
    // view to know which box type was picked.
    view = Utils.findRequiredView(source, R.id.tv_horizontal_box, "field 'tvHorizontalBox' and method 'onBoxTypeClicked'");
    target.tvHorizontalBox = Utils.castView(view, R.id.tv_horizontal_box, "field 'tvHorizontalBox'", BLTextView.class);
    viewHorizontalBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoxTypeClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vertical_box, "field 'tvVerticalBox' and method 'onBoxTypeClicked'");
    target.tvVerticalBox = Utils.castView(view, R.id.tv_vertical_box, "field 'tvVerticalBox'", BLTextView.class);
    viewVerticalBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBoxTypeClicked(v);
      }
    });
    // btn_next and iv_close get only a listener and no field on the activity, so the activity
    // cannot reach them through this binding.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewNext = view;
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
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so an unbind
    // that fails partway still counts as done.
    EditVideoCuttingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.videoView = null;
    target.ivCover1 = null;
    target.tsvSticker = null;
    target.llModeType = null;
    target.removeBurry = null;
    target.removeCut = null;
    target.ivPlay = null;
    target.tv_time = null;
    target.scrollView = null;
    target.ivAdd = null;
    target.ivSticker = null;
    target.tvTips = null;
    target.tvAITips = null;
    target.tvHorizontalBox = null;
    target.tvVerticalBox = null;

    // Each listener is removed because it holds the activity; a view that outlives the activity
    // would otherwise keep the activity in memory.
    viewRemoveBurry.setOnClickListener(null);
    viewRemoveBurry = null;
    viewRemoveCut.setOnClickListener(null);
    viewRemoveCut = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewSticker.setOnClickListener(null);
    viewSticker = null;
    viewHorizontalBox.setOnClickListener(null);
    viewHorizontalBox = null;
    viewVerticalBox.setOnClickListener(null);
    viewVerticalBox = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
