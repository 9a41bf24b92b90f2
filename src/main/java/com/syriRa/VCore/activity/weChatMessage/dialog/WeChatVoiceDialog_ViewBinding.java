/*
 * Butter Knife binding for the voice dialog. The constructor looks up each required view by ID in
 * the inflated source and stores it in the dialog's fields. It also routes clicks on the
 * local-audio text to the dialog's onClick. unbind reverses this by clearing the fields and
 * detaching the listener, and it may run only once.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.we_chat.AudioRecorderWeChatButton;

public class WeChatVoiceDialog_ViewBinding implements Unbinder {
  private WeChatVoiceDialog target;

  /**
   * Kept so unbind can remove the click listener after the dialog's own field is cleared.
   */
  private View localAudioClickView;

  public WeChatVoiceDialog_ViewBinding(final WeChatVoiceDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_local_audio_click, "field 'mTvLocalAudioClick' and method 'onClick'");
    target.mTvLocalAudioClick = Utils.castView(view, R.id.tv_local_audio_click, "field 'mTvLocalAudioClick'", AppCompatTextView.class);
    localAudioClickView = view;
    // The debouncing listener filters out rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wave1 = Utils.findRequiredViewAsType(source, R.id.wave1, "field 'wave1'", ImageView.class);
    target.wave2 = Utils.findRequiredViewAsType(source, R.id.wave2, "field 'wave2'", ImageView.class);
    target.wave3 = Utils.findRequiredViewAsType(source, R.id.wave3, "field 'wave3'", ImageView.class);
    target.wave4 = Utils.findRequiredViewAsType(source, R.id.wave4, "field 'wave4'", ImageView.class);
    target.mIvRecordBtn = Utils.findRequiredViewAsType(source, R.id.iv_record_btn, "field 'mIvRecordBtn'", AudioRecorderWeChatButton.class);
    target.mTvBigText = Utils.findRequiredViewAsType(source, R.id.tv_big_text, "field 'mTvBigText'", TextView.class);
  }

  @Override
  public void unbind() {
    WeChatVoiceDialog target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLocalAudioClick = null;
    target.wave1 = null;
    target.wave2 = null;
    target.wave3 = null;
    target.wave4 = null;
    target.mIvRecordBtn = null;
    target.mTvBigText = null;

    localAudioClickView.setOnClickListener(null);
    localAudioClickView = null;
  }
}
