/*
 * Connects the line-style beat-marking activity's layout to its fields and its single click
 * handler. The constructor fills ten fields, and its editView is a KaDianLineView. Six clickable
 * views get debouncing listeners that forward to onViewClicked. Unlike the other beat activity's
 * binding, iv_edit gets only a listener here and no field, like retry and finish. unbind can run
 * once: it nulls the ten fields and detaches every listener.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.KaDianLineView;

public class SongKaDianLineActivity_ViewBinding implements Unbinder {
  private SongKaDianLineActivity target;

  /**
   * These views are kept solely so that unbind can clear their listeners. Three of them have no
   * matching activity field.
   */
  private View musicControlView;
  private View speedSwitchView;
  private View kadianGuideView;
  private View retryView;
  private View finishView;
  private View editButtonView;

  /**
   * Every lookup is required, so each id must exist in the activity's layout or construction fails
   * immediately.
   */
  public SongKaDianLineActivity_ViewBinding(final SongKaDianLineActivity target, View source) {
    this.target = target;

    View view;
    // The music control is both a field and a click source, which is why the raw view is kept for
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'onViewClicked'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
    musicControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are looked up and type-checked in one call, with no listener.
    target.tvMusicCurTime = Utils.findRequiredViewAsType(source, R.id.tv_music_cur_time, "field 'tvMusicCurTime'", TextView.class);
    target.tvMusicTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_music_total_time, "field 'tvMusicTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_speed_switch, "field 'tvSpeedSwitch' and method 'onViewClicked'");
    target.tvSpeedSwitch = Utils.castView(view, R.id.tv_speed_switch, "field 'tvSpeedSwitch'", TextView.class);
    speedSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvOptFun = Utils.findRequiredViewAsType(source, R.id.tv_opt_fun, "field 'tvOptFun'", TextView.class);
    // The cast here requires the ka_dian_view element to be a KaDianLineView. If the layout uses
    // the other beat view type, the binding fails.
    target.editView = Utils.findRequiredViewAsType(source, R.id.ka_dian_view, "field 'editView'", KaDianLineView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", ConstraintLayout.class);
    // The guide layout is clickable, so a tap on it also reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_kadian_guide, "field 'llKadianGuide' and method 'onViewClicked'");
    target.llKadianGuide = Utils.castView(view, R.id.ll_kadian_guide, "field 'llKadianGuide'", LinearLayout.class);
    kadianGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The underscore name has to match the activity's field exactly.
    target.tv_scroll_tip = Utils.findRequiredViewAsType(source, R.id.tv_scroll_tip, "field 'tv_scroll_tip'", TextView.class);
    // Retry, finish and edit are listener-only, so onViewClicked must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onViewClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Edit is bound last and has no field, so the activity cannot reach the edit view through this
    // binding.
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongKaDianLineActivity target = this.target;
    // The null check makes a repeated unbind throw, since this.target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Ten fields are nulled. iv_edit is not among them because this binding never assigned it.
    target.ivMusicControl = null;
    target.tvMusicCurTime = null;
    target.tvMusicTotalTime = null;
    target.tvSpeedSwitch = null;
    target.sbProgress = null;
    target.tvOptFun = null;
    target.editView = null;
    target.layoutTop = null;
    target.llKadianGuide = null;
    target.tv_scroll_tip = null;

    // Each listener is removed before its reference is dropped, so no view keeps a path back to
    // the activity.
    musicControlView.setOnClickListener(null);
    musicControlView = null;
    speedSwitchView.setOnClickListener(null);
    speedSwitchView = null;
    kadianGuideView.setOnClickListener(null);
    kadianGuideView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}
