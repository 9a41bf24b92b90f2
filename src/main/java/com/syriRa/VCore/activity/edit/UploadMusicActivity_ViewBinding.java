/*
 * Binds UploadMusicActivity's nine view fields and routes clicks on five of them to onViewClick.
 * Each clickable view is looked up once with findRequiredView, cast to the field's type, kept in
 * its own field here and given a DebouncingOnClickListener. The other four are found with
 * findRequiredViewAsType and get no listener. unbind reverses all of this: it clears the target's
 * fields, detaches the five listeners and drops the kept views.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class UploadMusicActivity_ViewBinding implements Unbinder {
  private UploadMusicActivity target;

  /**
   * Views kept only so unbind can remove the click listeners set on them.
   */
  private View ibBackView;

  private View flAddMusicView;

  private View rlMusicCoverView;

  private View tvMusicTagView;

  private View btnEditConfirmView;

  public UploadMusicActivity_ViewBinding(final UploadMusicActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing id says which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClick'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener drops a repeat click that comes before the first has been handled,
    // so a double tap does not open a screen or post an upload twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_add_music, "field 'flAddMusic' and method 'onViewClick'");
    target.flAddMusic = Utils.castView(view, R.id.fl_add_music, "field 'flAddMusic'", FrameLayout.class);
    flAddMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This id has no click handler, so only the typed lookup is needed.
    target.flAddMusicInfo = Utils.findRequiredViewAsType(source, R.id.fl_add_music_info, "field 'flAddMusicInfo'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_music_cover, "field 'rlMusicCover' and method 'onViewClick'");
    target.rlMusicCover = Utils.castView(view, R.id.rl_music_cover, "field 'rlMusicCover'", RelativeLayout.class);
    rlMusicCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.ivMusicCover = Utils.findRequiredViewAsType(source, R.id.iv_music_cover, "field 'ivMusicCover'", ImageView.class);
    target.etMusicName = Utils.findRequiredViewAsType(source, R.id.et_music_name, "field 'etMusicName'", EditText.class);
    target.etMusicSinger = Utils.findRequiredViewAsType(source, R.id.et_music_singer, "field 'etMusicSinger'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_music_tag, "field 'tvMusicTag' and method 'onViewClick'");
    target.tvMusicTag = Utils.castView(view, R.id.tv_music_tag, "field 'tvMusicTag'", TextView.class);
    tvMusicTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_confirm, "field 'btnEditConfirm' and method 'onViewClick'");
    target.btnEditConfirm = Utils.castView(view, R.id.btn_edit_confirm, "field 'btnEditConfirm'", Button.class);
    btnEditConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadMusicActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.flAddMusic = null;
    target.flAddMusicInfo = null;
    target.rlMusicCover = null;
    target.ivMusicCover = null;
    target.etMusicName = null;
    target.etMusicSinger = null;
    target.tvMusicTag = null;
    target.btnEditConfirm = null;

    // Listeners are removed as well as fields cleared, because each listener captures target and
    // would otherwise keep the activity reachable for as long as the view lives.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    flAddMusicView.setOnClickListener(null);
    flAddMusicView = null;
    rlMusicCoverView.setOnClickListener(null);
    rlMusicCoverView = null;
    tvMusicTagView.setOnClickListener(null);
    tvMusicTagView = null;
    btnEditConfirmView.setOnClickListener(null);
    btnEditConfirmView = null;
  }
}
