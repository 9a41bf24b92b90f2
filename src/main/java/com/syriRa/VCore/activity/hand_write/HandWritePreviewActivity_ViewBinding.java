/*
 * Connects HandWritePreviewActivity to its layout. The constructor looks up each required view
 * under the given source view and stores eleven of them in the activity's fields. It also attaches
 * a debouncing click listener to fifteen views, and every one of them calls the single
 * target.onViewClicked, so that method must tell the clicks apart by view id. The private View
 * fields keep a second reference to each clickable view only so unbind can detach the listeners.
 * The constructor must run before the activity reads its view fields, and unbind may run only
 * once.
 */
package com.syriRa.VCore.activity.hand_write;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.lansosdk.videoeditor.DrawPadView;

public class HandWritePreviewActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled and whose onViewClicked receives every click;
   * unbind sets it to null, which marks the binding as cleared.
   */
  private HandWritePreviewActivity target;

  /**
   * This is the same object as target.waterPrint, kept here so unbind can still remove its click
   * listener after the activity field has been nulled.
   */
  private View viewWaterPrint;

  private View viewAddText;

  private View viewPlay;

  private View viewTimeStart;

  private View viewFullText;

  /**
   * From here on the views have no matching activity field; they are bound only for clicks, so
   * these private fields are the binding's sole reference to them.
   */
  private View viewMusic;

  private View viewNext;

  private View viewClose;

  private View viewIdentifyText;

  private View viewReplaceBg;

  private View viewAddMaskElement;

  private View viewReplacePen;

  private View viewParticular;

  private View viewTimeWorks;

  private View viewSaveDraft;

  /**
   * Binding follows layout order. findRequiredView throws IllegalStateException when the id is
   * absent from source, and castView or findRequiredViewAsType throw when the view is not of the
   * expected class, so a layout that drops or retypes one of these ids fails here at bind time
   * rather than later with a null field. The string argument only feeds that error message.
   */
  public HandWritePreviewActivity_ViewBinding(final HandWritePreviewActivity target, View source) {
    this.target = target;

    View view;
    // water_print is both a field and a click target, so it is looked up once, then cast, then
    // stored in the activity and in viewWaterPrint, and only then given the listener.
    view = Utils.findRequiredView(source, R.id.water_print, "field 'waterPrint' and method 'onViewClicked'");
    target.waterPrint = Utils.castView(view, R.id.water_print, "field 'waterPrint'", FrameLayout.class);
    viewWaterPrint = view;
    // DebouncingOnClickListener ignores a click that arrives while a shared gate is closed; the
    // gate closes on each handled click and reopens through a task posted to the main thread. All
    // such listeners share that gate, so two taps on different buttons before that task runs yield
    // only one call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fields that are only read use findRequiredViewAsType, which combines the lookup and the type
    // check; no listener is attached to them.
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);
    target.layout_center = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layout_center'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_text, "field 'tv_add_text' and method 'onViewClicked'");
    target.tv_add_text = Utils.castView(view, R.id.tv_add_text, "field 'tv_add_text'", TextView.class);
    viewAddText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
    // Only the reference is bound here; the binding configures nothing on the DrawPadView itself.
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.id_video_comp_composition_view, "field 'drawPadView'", DrawPadView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onViewClicked'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_time_start, "field 'tv_time_start' and method 'onViewClicked'");
    target.tv_time_start = Utils.castView(view, R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
    viewTimeStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_full_text, "field 'tvFullText' and method 'onViewClicked'");
    target.tvFullText = Utils.castView(view, R.id.tv_full_text, "field 'tvFullText'", TextView.class);
    viewFullText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From iv_music on, each view is looked up without a cast and kept only in its private field,
    // which is why the error text names only the method.
    view = Utils.findRequiredView(source, R.id.iv_music, "method 'onViewClicked'");
    viewMusic = view;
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
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_identify_text, "method 'onViewClicked'");
    viewIdentifyText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_replace_bg, "method 'onViewClicked'");
    viewReplaceBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_mask_element, "method 'onViewClicked'");
    viewAddMaskElement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_replace_pen, "method 'onViewClicked'");
    viewReplacePen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_particular, "method 'onViewClicked'");
    viewParticular = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_works, "method 'onViewClicked'");
    viewTimeWorks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_draft, "method 'onViewClicked'");
    viewSaveDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The code copies target to a local before clearing the field, so a second call sees null and
    // throws instead of silently doing nothing.
    HandWritePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout; after this, any
    // activity code that reads them gets null.
    target.waterPrint = null;
    target.tvTimeEnd = null;
    target.layoutContent = null;
    target.layout_center = null;
    target.tv_add_text = null;
    target.textStickerView = null;
    target.drawPadView = null;
    target.iv_play = null;
    target.sb_progress = null;
    target.tv_time_start = null;
    target.tvFullText = null;

    // Each listener is removed before the reference is dropped. The anonymous listener captures
    // target, so leaving it attached would keep the activity reachable for as long as the view is.
    viewWaterPrint.setOnClickListener(null);
    viewWaterPrint = null;
    viewAddText.setOnClickListener(null);
    viewAddText = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewTimeStart.setOnClickListener(null);
    viewTimeStart = null;
    viewFullText.setOnClickListener(null);
    viewFullText = null;
    viewMusic.setOnClickListener(null);
    viewMusic = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewIdentifyText.setOnClickListener(null);
    viewIdentifyText = null;
    viewReplaceBg.setOnClickListener(null);
    viewReplaceBg = null;
    viewAddMaskElement.setOnClickListener(null);
    viewAddMaskElement = null;
    viewReplacePen.setOnClickListener(null);
    viewReplacePen = null;
    viewParticular.setOnClickListener(null);
    viewParticular = null;
    viewTimeWorks.setOnClickListener(null);
    viewTimeWorks = null;
    viewSaveDraft.setOnClickListener(null);
    viewSaveDraft = null;
  }
}
