/*
 * Binds VideoPlayerDialogAc's views: it looks up the video view into the activity's field and
 * gives three buttons click listeners that forward to onViewClicked. It keeps references to the
 * buttons so unbind can detach them. unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.screen_record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;

public class VideoPlayerDialogAc_ViewBinding implements Unbinder {
  private VideoPlayerDialogAc target;
  
  private View saveView;
  
  private View closeView;
  
  private View deleteView;
  
  public VideoPlayerDialogAc_ViewBinding(final VideoPlayerDialogAc target, View source) {
    this.target = target;
    // findRequiredView fails with an exception naming the field or method if the layout has no
    // view with that id.
    target.ijkVideoPlayer = Utils.findRequiredViewAsType(source, R.id.ijk_video_player, "field 'ijkVideoPlayer'", VideoView.class);
    View view = Utils.findRequiredView(source, R.id.btn_floating_save, "method 'onViewClicked'");
    this.saveView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the first one is
    // handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_floating_close, "method 'onViewClicked'");
    this.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_floating_delete, "method 'onViewClicked'");
    this.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }
  
  @Override
  public void unbind() {
    // Works on a local copy because the field is nulled next; removing the listeners and
    // references lets the activity be collected.
    VideoPlayerDialogAc target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    target.ijkVideoPlayer = null;
    this.saveView.setOnClickListener(null);
    this.saveView = null;
    this.closeView.setOnClickListener(null);
    this.closeView = null;
    this.deleteView.setOnClickListener(null);
    this.deleteView = null;
  }
}
