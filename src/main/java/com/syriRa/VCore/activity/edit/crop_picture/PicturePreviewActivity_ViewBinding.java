/*
 * Looks up the views of the picture preview screen by resource id and stores them in
 * PicturePreviewActivity's fields. It also wires a debouncing click listener on sixteen of them,
 * all forwarding to the activity's single onViewClicked method. unbind reverses this: it nulls
 * every bound field on the activity and detaches each click listener. All lookups run in the
 * constructor, so the layout must already be inflated under source. unbind may run only once, and
 * a second call throws.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.crop_picture.stroke.StrokeImageView;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.view.indicatorseekbar.IndicatorSeekBar;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null here marks the bindings as already
   * released.
   */
  private PicturePreviewActivity target;

  /**
   * Each view field below keeps one clickable view so unbind can remove its listener. This
   * includes the three clickable views that have no matching field on the activity.
   */
  private View viewCutAreaAdd;

  private View viewCutAreaDel;

  private View viewBigPreview;

  private View viewSmallPreview;

  private View viewComposeSmart;

  private View viewComposeDetail;

  private View viewEdgeMeltingClick;

  private View viewBackgroundChange;

  private View viewCutOriginalSelector;

  private View viewEdgeDissolvingSelectorClick;

  private View viewEdgeStrokeSelectorClick;

  private View viewRevokeClick;

  private View viewRedoClick;

  private View viewCropBack;

  private View viewSave;

  private View viewCutAreaDefault;

  /**
   * Every lookup throws IllegalStateException if the id is missing from source or the view has
   * another type, and the quoted text names the field or method in that message. So a single
   * missing or mistyped view makes binding fail for the whole screen.
   */
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Views with no click handler are found and cast in one step.
    target.sbPainSize = Utils.findRequiredViewAsType(source, R.id.sb_pain_size, "field 'sbPainSize'", IndicatorSeekBar.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layoutMenu'", LinearLayout.class);
    // Clickable views take two steps: find the untyped View first, then cast it for the activity
    // field. The listener and the view field use the untyped reference.
    view = Utils.findRequiredView(source, R.id.tv_cut_area_add, "field 'tvCutAreaAdd' and method 'onViewClicked'");
    target.tvCutAreaAdd = Utils.castView(view, R.id.tv_cut_area_add, "field 'tvCutAreaAdd'", TextView.class);
    viewCutAreaAdd = view;
    // DebouncingOnClickListener drops a click while an earlier click's re-enable is still waiting
    // on the main thread. That flag is shared by all such listeners, so two quick taps, even on
    // two different views here, reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same method, so the activity has to tell the views apart by v's
        // id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cut_area_del, "field 'tvCutAreaDel' and method 'onViewClicked'");
    target.tvCutAreaDel = Utils.castView(view, R.id.tv_cut_area_del, "field 'tvCutAreaDel'", TextView.class);
    viewCutAreaDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The large and small preview images are clickable as well as stored. The small preview's
    // caption is bound without a listener.
    view = Utils.findRequiredView(source, R.id.iv_big_preview, "field 'bigPreview' and method 'onViewClicked'");
    target.bigPreview = Utils.castView(view, R.id.iv_big_preview, "field 'bigPreview'", ImageView.class);
    viewBigPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_small_preview, "field 'smallPreview' and method 'onViewClicked'");
    target.smallPreview = Utils.castView(view, R.id.iv_small_preview, "field 'smallPreview'", ImageView.class);
    viewSmallPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSmallPreview = Utils.findRequiredViewAsType(source, R.id.tv_small_preview, "field 'tvSmallPreview'", TextView.class);
    // cvEdit must be a CutoutView from this package; any other class under this id fails the cast
    // at bind time.
    target.cvEdit = Utils.findRequiredViewAsType(source, R.id.cv_edit, "field 'cvEdit'", CutoutView.class);
    view = Utils.findRequiredView(source, R.id.tv_compose_smart, "field 'tvComposeSmart' and method 'onViewClicked'");
    target.tvComposeSmart = Utils.castView(view, R.id.tv_compose_smart, "field 'tvComposeSmart'", TextView.class);
    viewComposeSmart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Compose options: a smart mode and a detail mode, both routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_compose_detail, "field 'tvComposeDetail' and method 'onViewClicked'");
    target.tvComposeDetail = Utils.castView(view, R.id.tv_compose_detail, "field 'tvComposeDetail'", TextView.class);
    viewComposeDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Tabs for edge melting and background change; their panels are bound further down without
    // listeners.
    view = Utils.findRequiredView(source, R.id.tv_edge_melting_click, "field 'tvEdgeMeltingClick' and method 'onViewClicked'");
    target.tvEdgeMeltingClick = Utils.castView(view, R.id.tv_edge_melting_click, "field 'tvEdgeMeltingClick'", TextView.class);
    viewEdgeMeltingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_background_change, "field 'tvBackgroundChange' and method 'onViewClicked'");
    target.tvBackgroundChange = Utils.castView(view, R.id.tv_background_change, "field 'tvBackgroundChange'", TextView.class);
    viewBackgroundChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Background-change panel: containers, a background and a foreground image, a text sticker
    // layer and three lists.
    target.llBackgroundChangeView = Utils.findRequiredViewAsType(source, R.id.ll_background_change_view, "field 'llBackgroundChangeView'", LinearLayout.class);
    target.rlPreView = Utils.findRequiredViewAsType(source, R.id.rlPreView, "field 'rlPreView'", RelativeLayout.class);
    target.flPreView = Utils.findRequiredViewAsType(source, R.id.flPreView, "field 'flPreView'", FrameLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    // The id name here differs from the field name, and the quoted text names the field.
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
    target.ivFg = Utils.findRequiredViewAsType(source, R.id.ivfg, "field 'ivFg'", ImageView.class);
    target.rvBgChangeTag = Utils.findRequiredViewAsType(source, R.id.rv_bg_change_tag, "field 'rvBgChangeTag'", RecyclerView.class);
    target.rvBgChangeColor = Utils.findRequiredViewAsType(source, R.id.rv_bg_change_color, "field 'rvBgChangeColor'", RecyclerView.class);
    target.rvBgChange = Utils.findRequiredViewAsType(source, R.id.rv_bg_change, "field 'rvBgChange'", RecyclerView.class);
    target.rlCutDetail = Utils.findRequiredViewAsType(source, R.id.rl_cut_detail, "field 'rlCutDetail'", RelativeLayout.class);
    // Original-cut selector; it is clickable and sits between the detail layout and the
    // edge-melting panel.
    view = Utils.findRequiredView(source, R.id.tv_cut_original_selector, "field 'tvCutOriginalSelector' and method 'onViewClicked'");
    target.tvCutOriginalSelector = Utils.castView(view, R.id.tv_cut_original_selector, "field 'tvCutOriginalSelector'", TextView.class);
    viewCutOriginalSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edge-melting panel is typed as LinearLayout even though its id name says view. The color
    // list sits inside it.
    target.rlEdgeMeltingView = Utils.findRequiredViewAsType(source, R.id.rl_edge_melting_view, "field 'rlEdgeMeltingView'", LinearLayout.class);
    target.recylerviewColor = Utils.findRequiredViewAsType(source, R.id.recylerview_color, "field 'recylerviewColor'", RecyclerView.class);
    // The field name keeps its spelling as declared on the activity; renaming one side alone would
    // break the assignment.
    view = Utils.findRequiredView(source, R.id.tv_edge_dissolving_selector_click, "field 'tvEdgeDissolvingDelectorClick' and method 'onViewClicked'");
    target.tvEdgeDissolvingDelectorClick = Utils.castView(view, R.id.tv_edge_dissolving_selector_click, "field 'tvEdgeDissolvingDelectorClick'", TextView.class);
    viewEdgeDissolvingSelectorClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edge_stroke_selector_click, "field 'tvEdgeStrokeSelectorClick' and method 'onViewClicked'");
    target.tvEdgeStrokeSelectorClick = Utils.castView(view, R.id.tv_edge_stroke_selector_click, "field 'tvEdgeStrokeSelectorClick'", TextView.class);
    viewEdgeStrokeSelectorClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two edge seek bars are plain SeekBar, unlike sbPainSize, which is an IndicatorSeekBar.
    target.sbEdgeStroke = Utils.findRequiredViewAsType(source, R.id.seekBar_edge_stroke_selector, "field 'sbEdgeStroke'", SeekBar.class);
    target.sbEdgeDissolving = Utils.findRequiredViewAsType(source, R.id.seekBar_edge_dissolving_selector, "field 'sbEdgeDissolving'", SeekBar.class);
    target.tvScribeHand = Utils.findRequiredViewAsType(source, R.id.tv_scribe_hand, "field 'tvScribeHand'", TextView.class);
    // strokeImageView is a StrokeImageView; the screenshot container and edge-dissolving image are
    // bound next to it, without listeners.
    target.strokeImageView = Utils.findRequiredViewAsType(source, R.id.iv_stroke, "field 'strokeImageView'", StrokeImageView.class);
    target.rlScreenshotView = Utils.findRequiredViewAsType(source, R.id.rl_screenshot_view, "field 'rlScreenshotView'", RelativeLayout.class);
    target.ivEdgeDissolving = Utils.findRequiredViewAsType(source, R.id.iv_edge_dissolving, "field 'ivEdgeDissolving'", AppCompatImageView.class);
    // The revoke and redo buttons are AppCompatImageView fields and also forward their clicks.
    view = Utils.findRequiredView(source, R.id.iv_revoke_click, "field 'ivRevokeClick' and method 'onViewClicked'");
    target.ivRevokeClick = Utils.castView(view, R.id.iv_revoke_click, "field 'ivRevokeClick'", AppCompatImageView.class);
    viewRevokeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_redo_click, "field 'ivRedoClick' and method 'onViewClicked'");
    target.ivRedoClick = Utils.castView(view, R.id.iv_redo_click, "field 'ivRedoClick'", AppCompatImageView.class);
    viewRedoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back, save and default-area views are bound for clicks only. The activity has no field
    // for them, so only the view fields here keep them.
    view = Utils.findRequiredView(source, R.id.iv_crop_back, "method 'onViewClicked'");
    viewCropBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cut_area_default, "method 'onViewClicked'");
    viewCutAreaDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Order matters here: target is read and nulled before any cleanup. A repeated call therefore
   * sees null and throws instead of touching released views.
   */
  @Override
  public void unbind() {
    PicturePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is nulled here, so the activity stops holding
    // the views.
    target.sbPainSize = null;
    target.layoutMenu = null;
    target.tvCutAreaAdd = null;
    target.tvCutAreaDel = null;
    target.bigPreview = null;
    target.smallPreview = null;
    target.tvSmallPreview = null;
    target.cvEdit = null;
    target.tvComposeSmart = null;
    target.tvComposeDetail = null;
    target.tvEdgeMeltingClick = null;
    target.tvBackgroundChange = null;
    target.llBackgroundChangeView = null;
    target.rlPreView = null;
    target.flPreView = null;
    target.ivBg = null;
    target.textStickerView = null;
    target.ivFg = null;
    target.rvBgChangeTag = null;
    target.rvBgChangeColor = null;
    target.rvBgChange = null;
    target.rlCutDetail = null;
    target.tvCutOriginalSelector = null;
    target.rlEdgeMeltingView = null;
    target.recylerviewColor = null;
    target.tvEdgeDissolvingDelectorClick = null;
    target.tvEdgeStrokeSelectorClick = null;
    target.sbEdgeStroke = null;
    target.sbEdgeDissolving = null;
    target.tvScribeHand = null;
    target.strokeImageView = null;
    target.rlScreenshotView = null;
    target.ivEdgeDissolving = null;
    target.ivRevokeClick = null;
    target.ivRedoClick = null;

    // Each anonymous listener captured target, so removing it drops the view's link back to the
    // activity. The view field is then cleared too.
    viewCutAreaAdd.setOnClickListener(null);
    viewCutAreaAdd = null;
    viewCutAreaDel.setOnClickListener(null);
    viewCutAreaDel = null;
    viewBigPreview.setOnClickListener(null);
    viewBigPreview = null;
    viewSmallPreview.setOnClickListener(null);
    viewSmallPreview = null;
    viewComposeSmart.setOnClickListener(null);
    viewComposeSmart = null;
    viewComposeDetail.setOnClickListener(null);
    viewComposeDetail = null;
    viewEdgeMeltingClick.setOnClickListener(null);
    viewEdgeMeltingClick = null;
    viewBackgroundChange.setOnClickListener(null);
    viewBackgroundChange = null;
    viewCutOriginalSelector.setOnClickListener(null);
    viewCutOriginalSelector = null;
    viewEdgeDissolvingSelectorClick.setOnClickListener(null);
    viewEdgeDissolvingSelectorClick = null;
    viewEdgeStrokeSelectorClick.setOnClickListener(null);
    viewEdgeStrokeSelectorClick = null;
    viewRevokeClick.setOnClickListener(null);
    viewRevokeClick = null;
    viewRedoClick.setOnClickListener(null);
    viewRedoClick = null;
    viewCropBack.setOnClickListener(null);
    viewCropBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    // Every view field set in the constructor is released in this list; a clickable view added
    // there needs its matching pair of lines here.
    viewCutAreaDefault.setOnClickListener(null);
    viewCutAreaDefault = null;
  }
}
