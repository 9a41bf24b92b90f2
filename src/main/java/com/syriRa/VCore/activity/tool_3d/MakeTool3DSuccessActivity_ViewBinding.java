/*
 * Wires MakeTool3DSuccessActivity's views and click handlers. The constructor looks up required
 * views by id, assigns the player and Douyin text view fields, and attaches a debouncing click
 * listener to each button that calls the matching activity method. Each clickable view is kept in
 * a field so unbind can detach its listener and drop the reference; unbind also clears the
 * activity's view fields and may run only once.
 */
package com.syriRa.VCore.activity.tool_3d;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayerAutoFit;

public class MakeTool3DSuccessActivity_ViewBinding implements Unbinder {
  private MakeTool3DSuccessActivity target;

  private View viewShareDouyin;

  private View viewSaveToMP4;

  private View viewSaveToGIF;

  private View viewBack;

  private View viewShareWechat;

  private View viewShareQq;

  public MakeTool3DSuccessActivity_ViewBinding(final MakeTool3DSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPreviewPlayerAutoFit.class);
    // The Douyin view is both a field and a click target, so one lookup serves both uses and its
    // description names each of them.
    view = Utils.findRequiredView(source, R.id.tv_share_douyin, "field 'tvShareDouyin' and method 'share'");
    target.tvShareDouyin = Utils.castView(view, R.id.tv_share_douyin, "field 'tvShareDouyin'", TextView.class);
    viewShareDouyin = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not start two saves or shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so share can tell the platforms apart by id; the WeChat
        // and QQ listeners below do the same.
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveToMP4, "method 'saveToMP4'");
    viewSaveToMP4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveToMP4();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveToGIF, "method 'saveToGIF'");
    viewSaveToGIF = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveToGIF();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wechat, "method 'share'");
    viewShareWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "method 'share'");
    viewShareQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MakeTool3DSuccessActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.tvShareDouyin = null;

    // Listeners are removed before the fields are dropped, so the views no longer hold the
    // activity through the anonymous listeners.
    viewShareDouyin.setOnClickListener(null);
    viewShareDouyin = null;
    viewSaveToMP4.setOnClickListener(null);
    viewSaveToMP4 = null;
    viewSaveToGIF.setOnClickListener(null);
    viewSaveToGIF = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShareWechat.setOnClickListener(null);
    viewShareWechat = null;
    viewShareQq.setOnClickListener(null);
    viewShareQq = null;
  }
}
