/*
 * Assigns GuideActivity's title, pager and tab indicator fields from the root view and nulls them
 * on unbind. Binding fails at once if any id is missing or has the wrong type.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syriRa.VCore.view.TemplateTitle;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.reportDetailTitle = Utils.findRequiredViewAsType(source, R.id.report_detail_title, "field 'reportDetailTitle'", TemplateTitle.class);
    target.vpVideos = Utils.findRequiredViewAsType(source, R.id.vp_videos, "field 'vpVideos'", ViewPager.class);
    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", TabPageIndicator.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // Unbinding twice throws. There are no click listeners here to clear, only field references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportDetailTitle = null;
    target.vpVideos = null;
    target.labelTablayout = null;
  }
}
