/*
 * Binds the dialog's tab strip and pager from the inflated view by id. Construction fails if
 * either view is missing or is of the wrong type, and unbind clears both fields again.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class NewSelectTagStickerDlg_ViewBinding implements Unbinder {
  private NewSelectTagStickerDlg target;

  public NewSelectTagStickerDlg_ViewBinding(NewSelectTagStickerDlg target, View source) {
    this.target = target;

    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewSelectTagStickerDlg target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTablayout = null;
    target.fragmentViewpager = null;
  }
}
