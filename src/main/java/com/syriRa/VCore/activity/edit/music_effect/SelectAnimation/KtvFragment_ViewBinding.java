/*
 * Assigns the four @BindView fields of KtvFragment from the inflated view, looking each one up by
 * id and checking its type, and sets them back to null in unbind.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class KtvFragment_ViewBinding implements Unbinder {
  private KtvFragment target;

  public KtvFragment_ViewBinding(KtvFragment target, View source) {
    this.target = target;

    // A missing or differently typed view fails here, and the quoted field name is used in the
    // error.
    target.rvKtvTheme = Utils.findRequiredViewAsType(source, R.id.rv_ktv_theme, "field 'rvKtvTheme'", RecyclerView.class);
    target.tvCustomKtvColor = Utils.findRequiredViewAsType(source, R.id.tv_custom_ktv_color, "field 'tvCustomKtvColor'", TextView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.llSubtitleLinesMenu = Utils.findRequiredViewAsType(source, R.id.ll_subtitle_lines_menu, "field 'llSubtitleLinesMenu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KtvFragment target = this.target;
    // Unbind works only once. The target reference is dropped first, so a repeated call throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvKtvTheme = null;
    target.tvCustomKtvColor = null;
    target.ivNextImg = null;
    target.llSubtitleLinesMenu = null;
  }
}
