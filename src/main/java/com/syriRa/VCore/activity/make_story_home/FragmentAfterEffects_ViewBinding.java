/*
 * Looks up the three views FragmentAfterEffects binds and wires the tryAgainBt click to its
 * onViewClick; unbind undoes this and may run only once.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class FragmentAfterEffects_ViewBinding implements Unbinder {
  private FragmentAfterEffects target;

  private View viewTryAgain;

  public FragmentAfterEffects_ViewBinding(final FragmentAfterEffects target, View source) {
    this.target = target;

    View view;
    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    target.view_empty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'view_empty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tryAgainBt, "method 'onViewClick'");
    viewTryAgain = view;
    // The debouncing listener drops a click that follows another too closely, so a rapid double
    // tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentAfterEffects target = this.target;
    // A second unbind throws IllegalStateException, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTablayout = null;
    target.fragmentViewpager = null;
    target.view_empty = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
  }
}
