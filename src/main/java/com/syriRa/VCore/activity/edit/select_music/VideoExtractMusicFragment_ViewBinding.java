/*
 * Wires VideoExtractMusicFragment's grid and extract button to its fields and routes clicks on
 * both to onViewClicked through debouncing listeners. unbind clears the fields and listeners, and
 * a second unbind throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VideoExtractMusicFragment_ViewBinding implements Unbinder {
  private VideoExtractMusicFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View rvClickListenerOwner;

  private View btnClickListenerOwner;

  public VideoExtractMusicFragment_ViewBinding(final VideoExtractMusicFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the view, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.rv_video_extract, "field 'rvVideoExtract' and method 'onViewClicked'");
    target.rvVideoExtract = Utils.castView(view, R.id.rv_video_extract, "field 'rvVideoExtract'", RecyclerView.class);
    rvClickListenerOwner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video_extract, "field 'btnVideoExtract' and method 'onViewClicked'");
    target.btnVideoExtract = Utils.castView(view, R.id.btn_video_extract, "field 'btnVideoExtract'", Button.class);
    btnClickListenerOwner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoExtractMusicFragment target = this.target;
    // target is nulled on the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideoExtract = null;
    target.btnVideoExtract = null;

    rvClickListenerOwner.setOnClickListener(null);
    rvClickListenerOwner = null;
    btnClickListenerOwner.setOnClickListener(null);
    btnClickListenerOwner = null;
  }
}
