/*
 * Connects EditVideoStoryActivity's layout views to its fields and click handling through
 * ButterKnife. The constructor looks up every view by id under the given source view and stores
 * the typed ones in the activity's fields. For fifteen ids it also installs a debouncing listener
 * that passes the clicked view to target.onViewClick. The binding keeps the activity and each
 * clicked view so that unbind can null the activity's fields and detach every listener. unbind may
 * run only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.DragRichTxtVertical;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syriRa.VCore.view.SuperPhotoView.DragPhotoView;
import com.syriRa.VCore.view.TopCenterScaleImageView;
import com.syriRa.VCore.view.VerticalSeekBar;
import com.syriRa.VCore.view.scale.VerticalRulerView;
import com.syriRa.VCore.view.textScene.TextStickerView;

/**
 * Holds the bound activity and one reference per clickable view. A caller keeps this instance
 * between binding and teardown, because unbind needs the stored references.
 */
public class EditVideoStoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A later unbind call finds it null and throws.
   */
  private EditVideoStoryActivity target;

  /**
   * This field and every other view field declared below are kept only so unbind can clear the
   * listener on that exact view.
   */
  private View viewBtnNext;

  private View viewIvClose;

  private View viewLlEnglish;

  private View viewLlEditSubtitle;

  private View viewLlSelLocalPic;

  private View viewTvAddTxtTag;

  private View viewLlSetRadius;

  private View viewTvMenuEnterAni;

  private View viewLlSelThemeTem;

  private View viewTvGotoRecorder;

  private View viewLlOpeningAnimation;

  private View viewLlSubtitlesEffect;

  private View viewTvSetMusic;

  private View viewTvMask;

  private View viewTvDecorativeStickers;

  /**
   * Every lookup here is required. If an id is missing from source's hierarchy, ButterKnife throws
   * IllegalStateException with the quoted description in its message. It also throws if the view
   * is not of the requested class. The layout and these ids must therefore stay in step, or
   * binding fails at the first mismatch.
   */
  public EditVideoStoryActivity_ViewBinding(final EditVideoStoryActivity target, View source) {
    this.target = target;

    // Reused for each clickable view so one reference can be cast into the activity's field,
    // wrapped with a listener and stored for unbind.
    View view;
    target.flPreviewShot = Utils.findRequiredViewAsType(source, R.id.fl_preview_shot, "field 'flPreviewShot'", FrameLayout.class);
    target.vSeekBar = Utils.findRequiredViewAsType(source, R.id.vSeekBar, "field 'vSeekBar'", VerticalSeekBar.class);
    // Views that have both a field and a handler are found untyped first and then cast. This makes
    // a wrong type fail with the field's own description.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been re-enabled on the main thread. Rapid double taps therefore reach onViewClick once. All
    // fifteen listeners share this behaviour, and each forwards v so the handler can distinguish
    // the sender.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
    target.iv_preview_img = Utils.findRequiredViewAsType(source, R.id.iv_preview_img, "field 'iv_preview_img'", TopCenterScaleImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", PhotoView.class);
    target.ivBg2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_2, "field 'ivBg2'", PhotoView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", DragPhotoView.class);
    // Bound as a plain View with no cast, so any view class at select_view is accepted.
    target.select_view = Utils.findRequiredView(source, R.id.select_view, "field 'select_view'");
    target.tv_subtitle_rich = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_rich, "field 'tv_subtitle_rich'", DragRichTxtVertical.class);
    view = Utils.findRequiredView(source, R.id.ll_English, "field 'll_English' and method 'onViewClick'");
    target.ll_English = Utils.castView(view, R.id.ll_English, "field 'll_English'", TextView.class);
    viewLlEnglish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_subtitle, "field 'll_edit_subtitle' and method 'onViewClick'");
    target.ll_edit_subtitle = Utils.castView(view, R.id.ll_edit_subtitle, "field 'll_edit_subtitle'", TextView.class);
    viewLlEditSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sel_local_pic, "field 'llSelLocalPic' and method 'onViewClick'");
    target.llSelLocalPic = Utils.castView(view, R.id.ll_sel_local_pic, "field 'llSelLocalPic'", TextView.class);
    viewLlSelLocalPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_txt_tag, "field 'tvAddTag' and method 'onViewClick'");
    target.tvAddTag = Utils.castView(view, R.id.tv_add_txt_tag, "field 'tvAddTag'", TextView.class);
    viewTvAddTxtTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.hswBottom = Utils.findRequiredViewAsType(source, R.id.hsw_bottom, "field 'hswBottom'", ObservableHorizontalScrollView.class);
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerView'", TextStickerView.class);
    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", VerticalRulerView.class);
    // From here on, ids are bound only for clicks. The activity has no field for them, so the
    // listener reference stored here is the only handle to each of these views.
    view = Utils.findRequiredView(source, R.id.ll_set_radius, "method 'onViewClick'");
    viewLlSetRadius = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_enter_ani, "method 'onViewClick'");
    viewTvMenuEnterAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_recorder, "method 'onViewClick'");
    viewTvGotoRecorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_opening_animation, "method 'onViewClick'");
    viewLlOpeningAnimation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subtitles_effect, "method 'onViewClick'");
    viewLlSubtitlesEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_music, "method 'onViewClick'");
    viewTvSetMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sel_theme_tem, "method 'onViewClick'");
    viewLlSelThemeTem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mask, "method 'onViewClick'");
    viewTvMask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_decorative_stickers, "method 'onViewClick'");
    viewTvDecorativeStickers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local, then clears the field before doing any work. A second call, even
    // one made after a partial failure below, is therefore rejected by the null check.
    EditVideoStoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the layout's views so they do not outlive it. Any later
    // use of these fields in the activity will find null.
    target.flPreviewShot = null;
    target.vSeekBar = null;
    target.btnNext = null;
    target.ivClose = null;
    target.flPreview = null;
    target.iv_preview_img = null;
    target.ivBg = null;
    target.ivBg2 = null;
    target.ivCover = null;
    target.select_view = null;
    target.tv_subtitle_rich = null;
    target.ll_English = null;
    target.ll_edit_subtitle = null;
    target.llSelLocalPic = null;
    target.tvAddTag = null;
    target.hswBottom = null;
    target.textStickerView = null;
    target.rulerView = null;

    // Each anonymous listener captures the final target parameter. Detaching the listeners stops
    // the views from keeping the activity reachable after unbind.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlEnglish.setOnClickListener(null);
    viewLlEnglish = null;
    viewLlEditSubtitle.setOnClickListener(null);
    viewLlEditSubtitle = null;
    viewLlSelLocalPic.setOnClickListener(null);
    viewLlSelLocalPic = null;
    viewTvAddTxtTag.setOnClickListener(null);
    viewTvAddTxtTag = null;
    viewLlSetRadius.setOnClickListener(null);
    viewLlSetRadius = null;
    viewTvMenuEnterAni.setOnClickListener(null);
    viewTvMenuEnterAni = null;
    viewTvGotoRecorder.setOnClickListener(null);
    viewTvGotoRecorder = null;
    viewLlOpeningAnimation.setOnClickListener(null);
    viewLlOpeningAnimation = null;
    viewLlSubtitlesEffect.setOnClickListener(null);
    viewLlSubtitlesEffect = null;
    viewTvSetMusic.setOnClickListener(null);
    viewTvSetMusic = null;
    viewLlSelThemeTem.setOnClickListener(null);
    viewLlSelThemeTem = null;
    viewTvMask.setOnClickListener(null);
    viewTvMask = null;
    viewTvDecorativeStickers.setOnClickListener(null);
    viewTvDecorativeStickers = null;
  }
}
