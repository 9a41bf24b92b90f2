/*
 * Butter Knife binding that routes clicks on the four text views to
 * CVPersonFragment.onViewClicked, passing the clicked view so the fragment can switch on its id.
 * Each view is kept in its own field so unbind can remove its listener. No view fields of the
 * fragment are assigned.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CVPersonFragment_ViewBinding implements Unbinder {
  private CVPersonFragment target;

  private View viewCopy;

  private View viewChangeImg;

  private View viewCropTrack;

  private View viewMusicSelect;

  public CVPersonFragment_ViewBinding(final CVPersonFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is absent, so all four views must exist in the bound
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    viewCopy = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, before the
    // click ever reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_img, "method 'onViewClicked'");
    viewChangeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
    viewMusicSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_crop_track, "method 'onViewClicked'");
    viewCropTrack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CVPersonFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener means the views no longer reference the fragment once bindings are
    // cleared.
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewChangeImg.setOnClickListener(null);
    viewChangeImg = null;
    viewMusicSelect.setOnClickListener(null);
    viewMusicSelect = null;
    viewCropTrack.setOnClickListener(null);
    viewCropTrack = null;
  }
}
