/*
 * ButterKnife binding for StoryThemeMoreActivity. It assigns the tab layout and ViewPager into the
 * activity's fields and sends back-button clicks through a debouncing listener to onViewClick.
 * unbind nulls those fields and removes the listener, and it throws if called a second time.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class StoryThemeMoreActivity_ViewBinding implements Unbinder {
  private StoryThemeMoreActivity target;

  /**
   * Kept only so that unbind can detach the back button's listener.
   */
  private View backView;

  public StoryThemeMoreActivity_ViewBinding(final StoryThemeMoreActivity target, View source) {
    this.target = target;

    View view;
    target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The back button is not stored on the activity; onViewClick checks its id and finishes.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StoryThemeMoreActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xTabLayout = null;
    target.viewPager = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
