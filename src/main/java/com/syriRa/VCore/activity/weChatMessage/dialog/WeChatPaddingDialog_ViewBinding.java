/*
 * Connects a WeChatPaddingDialog to its view with Butter Knife. The constructor fills the dialog's
 * eight label and seek bar fields by id and sends taps on the close view to the dialog's
 * no-argument onClick(). unbind nulls those fields and detaches the close listener. The
 * constructor needs a view containing all nine ids, and unbind may run once.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class WeChatPaddingDialog_ViewBinding implements Unbinder {
  private WeChatPaddingDialog target;

  /**
   * Only the close view is kept, because it is the one view with a listener to remove in unbind.
   */
  private View viewIcDlgCloseClick;

  public WeChatPaddingDialog_ViewBinding(final WeChatPaddingDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup raises an error carrying the quoted description if the id is missing or the view
    // is not of the given class.
    target.mTvChatBoxSpacing = Utils.findRequiredViewAsType(source, R.id.tv_chat_box_spacing, "field 'mTvChatBoxSpacing'", AppCompatTextView.class);
    target.mSbChatBoxSpacing = Utils.findRequiredViewAsType(source, R.id.sb_chat_box_spacing, "field 'mSbChatBoxSpacing'", SeekBar.class);
    target.mTvContentDisplayArea = Utils.findRequiredViewAsType(source, R.id.tv_content_display_area, "field 'mTvContentDisplayArea'", AppCompatTextView.class);
    target.mSbContentDisplayArea = Utils.findRequiredViewAsType(source, R.id.sb_content_display_area, "field 'mSbContentDisplayArea'", SeekBar.class);
    target.mTvAvatarRoundedCorners = Utils.findRequiredViewAsType(source, R.id.tv_avatar_rounded_corners, "field 'mTvAvatarRoundedCorners'", AppCompatTextView.class);
    target.mSbAvatarRoundedCorners = Utils.findRequiredViewAsType(source, R.id.sb_avatar_rounded_corners, "field 'mSbAvatarRoundedCorners'", SeekBar.class);
    target.mTvAvatarFrameMargin = Utils.findRequiredViewAsType(source, R.id.tv_avatar_frame_margin, "field 'mTvAvatarFrameMargin'", AppCompatTextView.class);
    target.mSbAvatarFrameMargin = Utils.findRequiredViewAsType(source, R.id.sb_avatar_frame_margin, "field 'mSbAvatarFrameMargin'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ic_dlg_close_click, "method 'onClick'");
    viewIcDlgCloseClick = view;
    // Debouncing drops repeat taps that arrive before clicks are re-enabled, so one double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    WeChatPaddingDialog target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChatBoxSpacing = null;
    target.mSbChatBoxSpacing = null;
    target.mTvContentDisplayArea = null;
    target.mSbContentDisplayArea = null;
    target.mTvAvatarRoundedCorners = null;
    target.mSbAvatarRoundedCorners = null;
    target.mTvAvatarFrameMargin = null;
    target.mSbAvatarFrameMargin = null;

    viewIcDlgCloseClick.setOnClickListener(null);
    viewIcDlgCloseClick = null;
  }
}
