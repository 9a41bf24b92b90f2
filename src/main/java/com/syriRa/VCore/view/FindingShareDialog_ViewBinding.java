/*
 * Connects the inflated dialog layout to FindingShareDialog. The constructor looks up each
 * required view by id, stores three of them in the dialog's fields and attaches debounced click
 * listeners that call the dialog's handlers. All five share buttons call shareToTimeline, which
 * tells them apart by the view passed in. unbind reverses this and may be called only once.
 */
package com.syriRa.VCore.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FindingShareDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private FindingShareDialog target;

  /**
   * Kept so unbind can remove the listeners, including those on the share buttons, which have no
   * field in the dialog.
   */
  private View downloadView;
  private View deleteVideoView;
  private View reportView;
  private View timelineView;
  private View wechatView;
  private View qqView;
  private View qqZoneView;
  private View weiboView;

  public FindingShareDialog_ViewBinding(final FindingShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id, and its message names the field and
    // method bound to it.
    view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'downloadVideo'");
    target.download = view;
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteVideo, "field 'deleteVideo' and method 'deleteVideo'");
    target.deleteVideo = view;
    deleteVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'showReportType'");
    target.report = view;
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReportType();
      }
    });
    view = Utils.findRequiredView(source, R.id.timeline, "method 'shareToTimeline'");
    timelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView, so each share button in the layout must be a
        // TextView or the cast fails at click time.
        target.shareToTimeline(Utils.castParam(p0, "doClick", 0, "shareToTimeline", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "method 'shareToTimeline'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToTimeline(Utils.castParam(p0, "doClick", 0, "shareToTimeline", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'shareToTimeline'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToTimeline(Utils.castParam(p0, "doClick", 0, "shareToTimeline", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.qqZone, "method 'shareToTimeline'");
    qqZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToTimeline(Utils.castParam(p0, "doClick", 0, "shareToTimeline", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.weibo, "method 'shareToTimeline'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToTimeline(Utils.castParam(p0, "doClick", 0, "shareToTimeline", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    FindingShareDialog target = this.target;
    // A second call throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.download = null;
    target.deleteVideo = null;
    target.report = null;

    // Removing the listeners stops the views from holding the dialog through the anonymous
    // listener classes after unbinding.
    downloadView.setOnClickListener(null);
    downloadView = null;
    deleteVideoView.setOnClickListener(null);
    deleteVideoView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    timelineView.setOnClickListener(null);
    timelineView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    qqZoneView.setOnClickListener(null);
    qqZoneView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
  }
}
