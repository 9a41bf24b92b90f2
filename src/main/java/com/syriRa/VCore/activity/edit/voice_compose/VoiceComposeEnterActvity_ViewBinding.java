/*
 * Binds VoiceComposeEnterActvity's layout with ButterKnife. The constructor fills eleven activity
 * fields with views found in source and sets a debounced click listener on fourteen views. Each
 * listener forwards the clicked view to the activity's onViewClicked. Two views, the music control
 * and the preview, are both stored in a field and clickable. unbind clears the fields and the
 * listeners, and it may run only once per binding.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class VoiceComposeEnterActvity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which is how a repeated unbind is caught.
   */
  private VoiceComposeEnterActvity target;

  /**
   * Each view-prefixed field keeps a clickable view so unbind can detach its listener. Only these
   * fourteen views get listeners; the field-only views do not.
   */
  private View viewIvMusicControl;

  private View viewTvPreview;

  private View viewIvBack;

  private View viewTvCreateAudio;

  private View viewIvHideKeyboard;

  private View viewTvHalfS;

  private View viewTvOneS;

  private View viewTvTwoS;

  private View viewTvPrePlay;

  private View viewTvImportAudio;

  private View viewLayoutRole;

  private View viewTvSpeed;

  private View viewTvTimbre;

  private View viewTvSpace;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public VoiceComposeEnterActvity_ViewBinding(final VoiceComposeEnterActvity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once with findRequiredView and then
    // cast, so a single lookup serves both the field and the listener. castView throws if the view
    // at this id is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'onViewClicked'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
    viewIvMusicControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Field-only views use findRequiredViewAsType, which finds and casts in one call. It throws if
    // the id is missing or the type does not match, and these views get no listener.
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.tvRoleName = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tvRoleName'", TextView.class);
    target.tv_total_num = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tv_total_num'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", FrameLayout.class);
    target.rlView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rlView'", RelativeLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    // TextStickerView is the app's own view class, so the layout must declare that exact type at
    // this id or the cast fails.
    target.textStickerView = Utils.findRequiredViewAsType(source, R.id.textStickerView, "field 'textStickerView'", TextStickerView.class);
    // tvPreview takes the same find-then-cast route as ivMusicControl, so it lands in a field and
    // also receives clicks.
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onViewClicked'");
    target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    viewTvPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the views are click-only. They get no activity field, just a stored reference
    // that unbind uses.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_audio, "method 'onViewClicked'");
    viewTvCreateAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hide_keyboard, "method 'onViewClicked'");
    viewIvHideKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_half_s, tv_one_s and tv_two_s each get their own listener, but all three call the same
    // onViewClicked with the clicked view as its argument.
    view = Utils.findRequiredView(source, R.id.tv_half_s, "method 'onViewClicked'");
    viewTvHalfS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_s, "method 'onViewClicked'");
    viewTvOneS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_two_s, "method 'onViewClicked'");
    viewTvTwoS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_play, "method 'onViewClicked'");
    viewTvPrePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_import_audio, "method 'onViewClicked'");
    viewTvImportAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A layout container is clickable here too, not only text and image views.
    view = Utils.findRequiredView(source, R.id.layout_role, "method 'onViewClicked'");
    viewLayoutRole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed, "method 'onViewClicked'");
    viewTvSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timbre, "method 'onViewClicked'");
    viewTvTimbre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_space, "method 'onViewClicked'");
    viewTvSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The binding is copied to a local so the field can be cleared while the activity is still
    // reachable for the steps below.
    VoiceComposeEnterActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as done before any view is released.
    this.target = null;

    // Releases the activity's view fields so they no longer point into this layout. The activity
    // must not use them after unbind.
    target.ivMusicControl = null;
    target.sbProgress = null;
    target.tvRole = null;
    target.tvTimeEnd = null;
    target.tvRoleName = null;
    target.tv_total_num = null;
    target.layoutBottom = null;
    target.rlView = null;
    target.ivBg = null;
    target.textStickerView = null;
    target.tvPreview = null;

    // Removing each listener drops the anonymous listener, and with it the listener's hold on
    // target, from the view. The view reference is then nulled as well.
    viewIvMusicControl.setOnClickListener(null);
    viewIvMusicControl = null;
    viewTvPreview.setOnClickListener(null);
    viewTvPreview = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvCreateAudio.setOnClickListener(null);
    viewTvCreateAudio = null;
    viewIvHideKeyboard.setOnClickListener(null);
    viewIvHideKeyboard = null;
    viewTvHalfS.setOnClickListener(null);
    viewTvHalfS = null;
    viewTvOneS.setOnClickListener(null);
    viewTvOneS = null;
    viewTvTwoS.setOnClickListener(null);
    viewTvTwoS = null;
    viewTvPrePlay.setOnClickListener(null);
    viewTvPrePlay = null;
    viewTvImportAudio.setOnClickListener(null);
    viewTvImportAudio = null;
    viewLayoutRole.setOnClickListener(null);
    viewLayoutRole = null;
    viewTvSpeed.setOnClickListener(null);
    viewTvSpeed = null;
    viewTvTimbre.setOnClickListener(null);
    viewTvTimbre = null;
    viewTvSpace.setOnClickListener(null);
    viewTvSpace = null;
  }
}
