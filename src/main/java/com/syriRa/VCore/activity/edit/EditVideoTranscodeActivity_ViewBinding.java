/*
 * Connects EditVideoTranscodeActivity to its layout. It assigns the videoView and videoCover
 * fields and routes clicks on the video view, the next button and the close button to
 * onViewClicked. It keeps each clicked view so that unbind can detach it.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditVideoTranscodeActivity_ViewBinding implements Unbinder {
  private EditVideoTranscodeActivity target;

  private View videoViewClick;

  private View nextButton;

  private View closeButton;

  /**
   * findRequiredView throws when an id is missing from source, and castView throws when the view
   * has the wrong type, so a layout mismatch fails here at bind time. The video view is both a
   * field and a click target.
   */
  public EditVideoTranscodeActivity_ViewBinding(EditVideoTranscodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.videoView, "field 'videoView' and method 'onViewClicked'");
    target.videoView = Utils.castView(view, R.id.videoView, "field 'videoView'", VideoView.class);
    videoViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoCover = Utils.findRequiredViewAsType(source, R.id.videoCover, "field 'videoCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws, because target is already null by then. Clearing the listeners stops the
   * views from holding the activity through them.
   */
  @Override
  public void unbind() {
    EditVideoTranscodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videoCover = null;

    videoViewClick.setOnClickListener(null);
    videoViewClick = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
