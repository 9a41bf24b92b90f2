/*
 * Looks up the three views of MainTeachFragment in the source view and stores them in its fields,
 * then sets them back to null on unbind.
 */
package com.syriRa.VCore.activity.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;

public class MainTeachFragment_ViewBinding implements Unbinder {
  private MainTeachFragment target;

  @UiThread
  public MainTeachFragment_ViewBinding(MainTeachFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.vpTeacherFm = Utils.findRequiredViewAsType(source, R.id.vp_teacher_fm, "field 'vpTeacherFm'", ViewPager.class);
    target.llParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent_layout, "field 'llParentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTeachFragment target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpTeacherFm = null;
    target.llParentLayout = null;
  }
}
