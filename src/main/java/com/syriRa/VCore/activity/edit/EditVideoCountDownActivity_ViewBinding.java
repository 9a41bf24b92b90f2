/*
 * Connects the countdown editor's layout to its activity. The constructor fills ten view fields
 * and attaches debouncing click listeners to eleven views. Clicks on the title, description,
 * subtitle and subtitle-edit views go to onViewClickedTitle, and the other seven go to
 * onViewClicked. unbind reverses all of this, and calling it a second time throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.DragTextViewVertical;

public class EditVideoCountDownActivity_ViewBinding implements Unbinder {
  private EditVideoCountDownActivity target;

  /**
   * Each of these eleven fields remembers a clickable view so that unbind can remove its listener,
   * including views that have no field on the activity.
   */
  private View tvTitleView;

  private View tvDescribeView;

  private View tvSubtitleView;

  private View llEditSubtitleView;

  private View llSelectMusicView;

  private View ivCloseView;

  private View tvMenuSelBgView;

  private View llSelectThemeView;

  private View llSelectTransparencyView;

  private View llPreviewView;

  private View btnNextView;

  public EditVideoCountDownActivity_ViewBinding(final EditVideoCountDownActivity target,
      View source) {
    this.target = target;

    View view;
    // These seven views are only looked up and cast, with no click handling.
    // findRequiredViewAsType throws if an id is missing or the view has the wrong type.
    target.fl_preview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'fl_preview'", ConstraintLayout.class);
    target.fl_bg_cover = Utils.findRequiredViewAsType(source, R.id.fl_bg_cover, "field 'fl_bg_cover'", FrameLayout.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", PhotoView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.rlMenuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'rlMenuTop'", ConstraintLayout.class);
    target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.ll_menu_bottom, "field 'llMenuBottom'", LinearLayout.class);
    target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
    // The three draggable text views are both stored on the activity and clickable, so one lookup
    // serves as the field and the listener target.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onViewClickedTitle'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", DragTextViewVertical.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedTitle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_describe, "field 'tv_describe' and method 'onViewClickedTitle'");
    target.tv_describe = Utils.castView(view, R.id.tv_describe, "field 'tv_describe'", DragTextViewVertical.class);
    tvDescribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedTitle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle' and method 'onViewClickedTitle'");
    target.tv_subtitle = Utils.castView(view, R.id.tv_subtitle, "field 'tv_subtitle'", DragTextViewVertical.class);
    tvSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedTitle(p0);
      }
    });
    // The subtitle-edit row has no activity field and is bound only for its click. It shares
    // onViewClickedTitle with the three text views, so that handler must tell them apart by view
    // id.
    view = Utils.findRequiredView(source, R.id.ll_edit_subtitle, "method 'onViewClickedTitle'");
    llEditSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedTitle(p0);
      }
    });
    // The remaining seven views all go to onViewClicked, which has to branch on the clicked view's
    // id.
    view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'onViewClicked'");
    llSelectMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_sel_bg, "method 'onViewClicked'");
    tvMenuSelBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_theme, "method 'onViewClicked'");
    llSelectThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_transparency, "method 'onViewClicked'");
    llSelectTransparencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_preview, "method 'onViewClicked'");
    llPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next button is the last view bound. Its click goes to onViewClicked like the others
    // above.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditVideoCountDownActivity target = this.target;
    // A null target means unbind has already run. The guard makes a second call throw instead of
    // failing later with a null pointer.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the ten activity fields so the released activity no longer holds its views.
    target.fl_preview = null;
    target.fl_bg_cover = null;
    target.iv_bg = null;
    target.iv_cover = null;
    target.rlMenuTop = null;
    target.llMenuBottom = null;
    target.musicCover = null;
    target.tv_title = null;
    target.tv_describe = null;
    target.tv_subtitle = null;

    // Removes each of the eleven click listeners before dropping the stored view, so no late click
    // reaches the released activity.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvDescribeView.setOnClickListener(null);
    tvDescribeView = null;
    tvSubtitleView.setOnClickListener(null);
    tvSubtitleView = null;
    llEditSubtitleView.setOnClickListener(null);
    llEditSubtitleView = null;
    llSelectMusicView.setOnClickListener(null);
    llSelectMusicView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvMenuSelBgView.setOnClickListener(null);
    tvMenuSelBgView = null;
    llSelectThemeView.setOnClickListener(null);
    llSelectThemeView = null;
    llSelectTransparencyView.setOnClickListener(null);
    llSelectTransparencyView = null;
    llPreviewView.setOnClickListener(null);
    llPreviewView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
