/*
 * Binds the fragment's RecyclerView field from its root view and clears it on unbind. unbind may
 * run once; a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class CropStickerItemFragment_ViewBinding implements Unbinder {
  private CropStickerItemFragment target;

  public CropStickerItemFragment_ViewBinding(CropStickerItemFragment target, View source) {
    this.target = target;

    target.rvCropSticker = Utils.findRequiredViewAsType(source, R.id.rv_crop_sticker, "field 'rvCropSticker'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CropStickerItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCropSticker = null;
  }
}
