/*
 * Binds the six views of a MainTabAfterEffectsFragment from a given root view and releases them on
 * unbind. The constructor is marked to run on the UI thread. Each lookup fails at once if its view
 * is missing or has the wrong type. unbind works once; after it, every field is null.
 */
package com.syriRa.VCore.activity.main.teachtab.effects;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class MainTabAfterEffectsFragment_ViewBinding implements Unbinder {
  private MainTabAfterEffectsFragment target;

  @UiThread
  public MainTabAfterEffectsFragment_ViewBinding(MainTabAfterEffectsFragment target,
      View source) {
    this.target = target;

    // Each lookup casts to the class named here, so a layout view whose type differs from the
    // field's type throws during binding instead of later.
    target.tvAeSearch = Utils.findRequiredViewAsType(source, R.id.tv_ae_search, "field 'tvAeSearch'", TextView.class);
    target.tvAeCollect = Utils.findRequiredViewAsType(source, R.id.tv_ae_collect, "field 'tvAeCollect'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", XTabLayout.class);
    target.vpEffectFm = Utils.findRequiredViewAsType(source, R.id.vp_effect_fm, "field 'vpEffectFm'", ViewPager.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.tryAgainBt = Utils.findRequiredViewAsType(source, R.id.tryAgainBt, "field 'tryAgainBt'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabAfterEffectsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.tvAeSearch = null;
    target.tvAeCollect = null;
    target.tabLayout = null;
    target.vpEffectFm = null;
    target.viewEmpty = null;
    target.tryAgainBt = null;
  }
}
