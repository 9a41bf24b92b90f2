/*
 * Connects the beat-marking activity's layout to its fields and its single click handler. The
 * constructor fills eleven view fields. Six clickable views get debouncing listeners that all
 * forward to onViewClicked, so that method tells them apart by view id. The retry and finish views
 * have listeners but no field. unbind reverses all of this once: it clears the fields, then
 * detaches and drops each listener view, and a second call throws.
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
import com.syriRa.VCore.view.KaDianView;

public class SongKaDianActivity_ViewBinding implements Unbinder {
  private SongKaDianActivity target;

  /**
   * Listener-bearing views are held here only so that unbind can detach their listeners, including
   * the two that have no field in the activity.
   */
  private View musicControlView;
  private View speedSwitchView;
  private View kadianGuideView;
  private View editButtonView;
  private View retryView;
  private View finishView;

  /**
   * The binding order follows the layout ids. Each required lookup throws if the id is missing, so
   * any layout change must keep all of these ids.
   */
  public SongKaDianActivity_ViewBinding(final SongKaDianActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found with findRequiredView and then cast, because the raw view is also
    // needed to attach the listener.
    view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'onViewClicked'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
    musicControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only displayed use findRequiredViewAsType, which does the lookup and type
    // check in one call and attaches no listener.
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
    // The view at ka_dian_view must be a KaDianView, or the cast fails when the binding is built.
    target.editView = Utils.findRequiredViewAsType(source, R.id.ka_dian_view, "field 'editView'", KaDianView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_kadian_guide, "field 'llKadianGuide' and method 'onViewClicked'");
    target.llKadianGuide = Utils.castView(view, R.id.ll_kadian_guide, "field 'llKadianGuide'", LinearLayout.class);
    kadianGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This field keeps its underscore name, and the binding must use the same name as the
    // activity.
    target.tv_scroll_tip = Utils.findRequiredViewAsType(source, R.id.tv_scroll_tip, "field 'tv_scroll_tip'", TextView.class);
    // Here iv_edit is both a field and a click source. The line variant's binding attaches only a
    // listener for this id.
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'iv_edit' and method 'onViewClicked'");
    target.iv_edit = Utils.castView(view, R.id.iv_edit, "field 'iv_edit'", ImageView.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the listener is needed for retry, so the activity has no field for it, yet the id is
    // still required.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'onViewClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Finish follows the same pattern as retry: it is required, has a listener and has no field.
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongKaDianActivity target = this.target;
    // Guards against unbinding twice, since the target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eleven fields are nulled, matching exactly the assignments made in the constructor.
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
    target.iv_edit = null;

    // Each of the six listener views is detached and then forgotten, so the views keep no
    // reference to the activity.
    musicControlView.setOnClickListener(null);
    musicControlView = null;
    speedSwitchView.setOnClickListener(null);
    speedSwitchView = null;
    kadianGuideView.setOnClickListener(null);
    kadianGuideView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
