/*
 * Binds VideoAddTxtActivity to its layout. It stores five views in the activity's fields and
 * attaches click listeners to ten more views. Each listener forwards to onViewClicked; the
 * subtitles view also calls clickSubtitles right after it. Each clicked view is kept in a field so
 * unbind() can detach its listener. unbind() then nulls every field, and the binding can be
 * cleared only once.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.lansosdk.videoeditor.DrawPadView;

public class VideoAddTxtActivity_ViewBinding implements Unbinder {
  private VideoAddTxtActivity target;

  /**
   * Each view* field holds a clickable view only so unbind() can remove its listener.
   */
  private View viewIvClose;

  private View viewLlSelectCover;

  private View viewLlMusicVolume;

  private View viewLlSelectMusic;

  private View viewBtnNext;

  private View viewLlSubtitles;

  private View viewLlSubtitlesStyle;

  private View viewLlSubtitlesEffect;

  private View viewLlSubtitlesPosition;

  private View viewLlTranslate;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public VideoAddTxtActivity_ViewBinding(final VideoAddTxtActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value is copied into the matching field before
    // being replaced.
    View view;
    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another type, so these fields are non-null after construction.
    target.civMusicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'civMusicCover'", CircleImageView.class);
    target.ivTranslate = Utils.findRequiredViewAsType(source, R.id.iv_translate, "field 'ivTranslate'", ImageView.class);
    target.drawPadView = Utils.findRequiredViewAsType(source, R.id.draw_padview, "field 'drawPadView'", DrawPadView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.playMask = Utils.findRequiredViewAsType(source, R.id.play_mask, "field 'playMask'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewIvClose = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // the main loop has moved on, so a quick double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_cover, "method 'onViewClicked'");
    viewLlSelectCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_music_volume, "method 'onViewClicked'");
    viewLlMusicVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_music, "method 'onViewClicked'");
    viewLlSelectMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Two handlers share this view: onViewClicked runs first, then clickSubtitles, both from the
    // same debounced click.
    view = Utils.findRequiredView(source, R.id.ll_subtitles, "method 'onViewClicked' and method 'clickSubtitles'");
    viewLlSubtitles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.clickSubtitles();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subtitles_style, "method 'onViewClicked'");
    viewLlSubtitlesStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subtitles_effect, "method 'onViewClicked'");
    viewLlSubtitlesEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_subtitles_position, "method 'onViewClicked'");
    viewLlSubtitlesPosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_translate, "method 'onViewClicked'");
    viewLlTranslate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoAddTxtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind() throw at the check above.
    this.target = null;

    target.civMusicCover = null;
    target.ivTranslate = null;
    target.drawPadView = null;
    target.sbProgress = null;
    target.playMask = null;

    // Detaching each listener drops the listener's reference to the activity before the view field
    // is nulled.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlSelectCover.setOnClickListener(null);
    viewLlSelectCover = null;
    viewLlMusicVolume.setOnClickListener(null);
    viewLlMusicVolume = null;
    viewLlSelectMusic.setOnClickListener(null);
    viewLlSelectMusic = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewLlSubtitles.setOnClickListener(null);
    viewLlSubtitles = null;
    viewLlSubtitlesStyle.setOnClickListener(null);
    viewLlSubtitlesStyle = null;
    viewLlSubtitlesEffect.setOnClickListener(null);
    viewLlSubtitlesEffect = null;
    viewLlSubtitlesPosition.setOnClickListener(null);
    viewLlSubtitlesPosition = null;
    viewLlTranslate.setOnClickListener(null);
    viewLlTranslate = null;
  }
}
