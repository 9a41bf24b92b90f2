/*
 * Binds the fragment's grid and empty-state label from the inflated view by id. Construction fails
 * if either view is missing or is of the wrong type, and unbind sets both fields back to null.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TagStickerFragment_ViewBinding implements Unbinder {
  private TagStickerFragment target;

  public TagStickerFragment_ViewBinding(TagStickerFragment target, View source) {
    this.target = target;

    target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
    target.tv_txt_tag_sticker_empty = Utils.findRequiredViewAsType(source, R.id.tv_txt_tag_sticker_empty, "field 'tv_txt_tag_sticker_empty'", TextView.class);
  }

  @Override
  public void unbind() {
    TagStickerFragment target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeRecyclerView = null;
    target.tv_txt_tag_sticker_empty = null;
  }
}
