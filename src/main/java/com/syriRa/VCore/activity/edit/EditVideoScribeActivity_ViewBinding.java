/*
 * Looks up the editing screen's views under a root view, puts them into fields of an
 * EditVideoScribeActivity, and wires the buttons' clicks to that activity's onViewClicked. The
 * constructor does all lookups and listener setup in one pass. The view fields here hold each view
 * that got a listener, so unbind can detach it later. unbind then nulls the activity's view fields
 * and removes every listener it set, and it can run only once per binding.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.RasterView;
import com.syriRa.VCore.view.scribe.VideoScribeTimeAxisView;
import com.syriRa.VCore.view.textScene.TextStickerView;

/**
 * One instance belongs to one activity instance, and its life runs from the constructor to a
 * single call of unbind.
 */
public class EditVideoScribeActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null while the binding is live; unbind sets it to null, and later calls use that
   * null to detect a repeat unbind.
   */
  private EditVideoScribeActivity target;

  /**
   * This field and the other private View fields below keep a reference to each view that received
   * a click listener, because unbind must call setOnClickListener(null) on exactly those views.
   */
  private View tvSearchPicView;

  private View ivScribeGuiderView;

  private View ivMenuLockView;

  private View ivMenuChangeView;

  private View ivMenuResetView;

  private View ivMenuDeleteView;

  private View ivMenuUpView;

  private View ivMenuDownView;

  private View ivMenuLeftView;

  private View ivMenuRightView;

  private View ivMenuZoomInView;

  private View ivMenuZoomOutView;

  /**
   * From this field down, the views are click-only: the activity has no field for them, so the
   * reference here is the only handle unbind has to detach their listeners.
   */
  private View ivCloseView;

  private View tvAddTxtView;

  private View ivScribeEditLyrView;

  private View ivScribeSetBgView;

  private View ivScribeChangeHandView;

  private View icScribeSetAnimationView;

  private View ivScribeAnimationView;

  private View ivScribeAddPicView;

  private View tvScribePreviewView;

  private View tvSetMusicView;

  private View ivScribeSetAllView;

  private View ivScribeEditAnimateView;

  private View ivSecondaryMenuView;

  /**
   * source is the root whose subtree is searched for every id below. A missing id, or a view of
   * the wrong class, makes a lookup throw, so the activity's layout must contain all of these ids
   * before binding.
   */
  public EditVideoScribeActivity_ViewBinding(final EditVideoScribeActivity target, View source) {
    this.target = target;

    // Scratch slot reused for each clickable view in turn: it is found, optionally cast into the
    // activity, stored in its own field, and then given a listener.
    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent or the view
    // is not a RelativeLayout, so a layout change surfaces here and not later as a null field.
    target.flMenuTop = Utils.findRequiredViewAsType(source, R.id.flMenuTop, "field 'flMenuTop'", RelativeLayout.class);
    target.videoScribeTimeAxisView = Utils.findRequiredViewAsType(source, R.id.videoScribeTimeAxisView, "field 'videoScribeTimeAxisView'", VideoScribeTimeAxisView.class);
    target.flPreView = Utils.findRequiredViewAsType(source, R.id.flPreView, "field 'flPreView'", FrameLayout.class);
    target.pvBg = Utils.findRequiredViewAsType(source, R.id.pvBg, "field 'pvBg'", PhotoView.class);
    // The field names and the ids differ here: textStickerView maps to text_sticker_start_panel
    // and textStickerView1 to text_sticker_start_panel1, so renaming either side must keep this
    // pairing.
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
    target.textStickerView1 = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel1, "field 'textStickerView1'", TextStickerView.class);
    // Views that are both fields and click targets are found untyped first, so one lookup serves
    // the cast, the stored reference and the listener; the description names both the field and
    // the method for error messages.
    view = Utils.findRequiredView(source, R.id.tvSearchPic, "field 'tvSearchPic' and method 'onViewClicked'");
    target.tvSearchPic = Utils.castView(view, R.id.tvSearchPic, "field 'tvSearchPic'", TextView.class);
    tvSearchPicView = view;
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // handled. doClick passes the clicked view itself, so onViewClicked must tell buttons apart by
    // the view, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The hand image is only looked up and stored; it gets no click listener and so has no private
    // field here.
    target.ivScribeHand = Utils.findRequiredViewAsType(source, R.id.iv_video_scribe_hand, "field 'ivScribeHand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_scribe_guider, "field 'ivScribeGuider' and method 'onViewClicked'");
    target.ivScribeGuider = Utils.castView(view, R.id.iv_scribe_guider, "field 'ivScribeGuider'", ImageView.class);
    ivScribeGuiderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lock, change, reset, delete, four direction and two zoom menu buttons repeat the same
    // three steps. Each gets its own private field, and all of them funnel into the same
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_menu_lock, "field 'ivMenuLock' and method 'onViewClicked'");
    target.ivMenuLock = Utils.castView(view, R.id.iv_menu_lock, "field 'ivMenuLock'", ImageView.class);
    ivMenuLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_change, "field 'ivMenuChange' and method 'onViewClicked'");
    target.ivMenuChange = Utils.castView(view, R.id.iv_menu_change, "field 'ivMenuChange'", ImageView.class);
    ivMenuChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_reset, "field 'ivMenuReset' and method 'onViewClicked'");
    target.ivMenuReset = Utils.castView(view, R.id.iv_menu_reset, "field 'ivMenuReset'", ImageView.class);
    ivMenuResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_delete, "field 'ivMenuDelete' and method 'onViewClicked'");
    target.ivMenuDelete = Utils.castView(view, R.id.iv_menu_delete, "field 'ivMenuDelete'", ImageView.class);
    ivMenuDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_up, "field 'ivMenuUp' and method 'onViewClicked'");
    target.ivMenuUp = Utils.castView(view, R.id.iv_menu_up, "field 'ivMenuUp'", ImageView.class);
    ivMenuUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_down, "field 'ivMenuDown' and method 'onViewClicked'");
    target.ivMenuDown = Utils.castView(view, R.id.iv_menu_down, "field 'ivMenuDown'", ImageView.class);
    ivMenuDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_left, "field 'ivMenuLeft' and method 'onViewClicked'");
    target.ivMenuLeft = Utils.castView(view, R.id.iv_menu_left, "field 'ivMenuLeft'", ImageView.class);
    ivMenuLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_right, "field 'ivMenuRight' and method 'onViewClicked'");
    target.ivMenuRight = Utils.castView(view, R.id.iv_menu_right, "field 'ivMenuRight'", ImageView.class);
    ivMenuRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_zoom_in, "field 'ivMenuZoomIn' and method 'onViewClicked'");
    target.ivMenuZoomIn = Utils.castView(view, R.id.iv_menu_zoom_in, "field 'ivMenuZoomIn'", ImageView.class);
    ivMenuZoomInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_zoom_out, "field 'ivMenuZoomOut' and method 'onViewClicked'");
    target.ivMenuZoomOut = Utils.castView(view, R.id.iv_menu_zoom_out, "field 'ivMenuZoomOut'", ImageView.class);
    ivMenuZoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rasterView is looked up without a listener, between the menu buttons and the click-only
    // views; the lookup order only matters for which missing id is reported first.
    target.rasterView = Utils.findRequiredViewAsType(source, R.id.raster_view, "field 'rasterView'", RasterView.class);
    // The description mentions only the method, since no activity field receives this view; a
    // missing id still fails the binding.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddTxt, "method 'onViewClicked'");
    tvAddTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_edit_lyr, "method 'onViewClicked'");
    ivScribeEditLyrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_set_bg, "method 'onViewClicked'");
    ivScribeSetBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_change_hand, "method 'onViewClicked'");
    ivScribeChangeHandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_scribe_set_animation, "method 'onViewClicked'");
    icScribeSetAnimationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_animation, "method 'onViewClicked'");
    ivScribeAnimationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_add_pic, "method 'onViewClicked'");
    ivScribeAddPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scribe_preview, "method 'onViewClicked'");
    tvScribePreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_music, "method 'onViewClicked'");
    tvSetMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_set_all, "method 'onViewClicked'");
    ivScribeSetAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scribe_edit_animate, "method 'onViewClicked'");
    ivScribeEditAnimateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last listener set up; once the constructor returns, every clickable view found above routes
    // through target.onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_secondary_menu, "method 'onViewClicked'");
    ivSecondaryMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditVideoScribeActivity target = this.target;
    // The message is fixed, so callers see the same IllegalStateException for any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the view tree be released while the activity object
    // lives on; code in the activity that reads these fields after unbind gets null.
    target.flMenuTop = null;
    target.videoScribeTimeAxisView = null;
    target.flPreView = null;
    target.pvBg = null;
    target.textStickerView = null;
    target.textStickerView1 = null;
    target.tvSearchPic = null;
    target.ivScribeHand = null;
    target.ivScribeGuider = null;
    target.ivMenuLock = null;
    target.ivMenuChange = null;
    target.ivMenuReset = null;
    target.ivMenuDelete = null;
    target.ivMenuUp = null;
    target.ivMenuDown = null;
    target.ivMenuLeft = null;
    target.ivMenuRight = null;
    target.ivMenuZoomIn = null;
    target.ivMenuZoomOut = null;
    target.rasterView = null;

    // Removing each listener drops the anonymous listener, which holds the activity through the
    // captured target, so a view that outlives the binding no longer keeps the activity reachable.
    // Each private field is nulled right after its listener is cleared.
    tvSearchPicView.setOnClickListener(null);
    tvSearchPicView = null;
    ivScribeGuiderView.setOnClickListener(null);
    ivScribeGuiderView = null;
    ivMenuLockView.setOnClickListener(null);
    ivMenuLockView = null;
    ivMenuChangeView.setOnClickListener(null);
    ivMenuChangeView = null;
    ivMenuResetView.setOnClickListener(null);
    ivMenuResetView = null;
    ivMenuDeleteView.setOnClickListener(null);
    ivMenuDeleteView = null;
    ivMenuUpView.setOnClickListener(null);
    ivMenuUpView = null;
    ivMenuDownView.setOnClickListener(null);
    ivMenuDownView = null;
    ivMenuLeftView.setOnClickListener(null);
    ivMenuLeftView = null;
    ivMenuRightView.setOnClickListener(null);
    ivMenuRightView = null;
    ivMenuZoomInView.setOnClickListener(null);
    ivMenuZoomInView = null;
    ivMenuZoomOutView.setOnClickListener(null);
    ivMenuZoomOutView = null;
    // The click-only views are detached the same way, since the constructor gave them listeners
    // even though the activity never stored them.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvAddTxtView.setOnClickListener(null);
    tvAddTxtView = null;
    ivScribeEditLyrView.setOnClickListener(null);
    ivScribeEditLyrView = null;
    ivScribeSetBgView.setOnClickListener(null);
    ivScribeSetBgView = null;
    ivScribeChangeHandView.setOnClickListener(null);
    ivScribeChangeHandView = null;
    icScribeSetAnimationView.setOnClickListener(null);
    icScribeSetAnimationView = null;
    ivScribeAnimationView.setOnClickListener(null);
    ivScribeAnimationView = null;
    ivScribeAddPicView.setOnClickListener(null);
    ivScribeAddPicView = null;
    tvScribePreviewView.setOnClickListener(null);
    tvScribePreviewView = null;
    tvSetMusicView.setOnClickListener(null);
    tvSetMusicView = null;
    ivScribeSetAllView.setOnClickListener(null);
    ivScribeSetAllView = null;
    ivScribeEditAnimateView.setOnClickListener(null);
    ivScribeEditAnimateView = null;
    // After this line the binding holds no references; creating a new binding with the constructor
    // is the only way to restore the fields and listeners.
    ivSecondaryMenuView.setOnClickListener(null);
    ivSecondaryMenuView = null;
  }
}
