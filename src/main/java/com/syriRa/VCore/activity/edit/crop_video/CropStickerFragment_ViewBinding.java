/*
 * Binds a CropStickerFragment to its root view. The tab layout and the pager go into the
 * fragment's fields, and the album view calls the fragment's no-argument onClick through a
 * debouncing listener. unbind reverses this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.StopScrollViewPager;

public class CropStickerFragment_ViewBinding implements Unbinder {
  private CropStickerFragment target;

  /**
   * Holds the album view so unbind can detach its listener, since the fragment keeps no field for
   * that view.
   */
  private View viewIvLocalSticker;

  public CropStickerFragment_ViewBinding(final CropStickerFragment target, View source) {
    this.target = target;

    View view;
    target.cropStickerXTabLayout = Utils.findRequiredViewAsType(source, R.id.crop_sticker_xTabLayout, "field 'cropStickerXTabLayout'", XTabLayout.class);
    target.cropStickerViewPager = Utils.findRequiredViewAsType(source, R.id.crop_sticker_viewPager, "field 'cropStickerViewPager'", StopScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.crop_sticker_album, "method 'onClick'");
    viewIvLocalSticker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CropStickerFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropStickerXTabLayout = null;
    target.cropStickerViewPager = null;

    viewIvLocalSticker.setOnClickListener(null);
    viewIvLocalSticker = null;
  }
}
