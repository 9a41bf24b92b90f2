/*
 * Binds the eight views of MainTabMaterialSquareFragment from its root view and sets them back to
 * null on unbind. Each lookup throws if its id is absent or the view has a different type, so the
 * layout must contain every one of these ids. unbind works once; a second call throws because
 * target is already null.
 */
package com.syriRa.VCore.activity.main.teachtab.materialsquare;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.syriRa.VCore.R;

public class MainTabMaterialSquareFragment_ViewBinding implements Unbinder {
  private MainTabMaterialSquareFragment target;

  @UiThread
  public MainTabMaterialSquareFragment_ViewBinding(MainTabMaterialSquareFragment target,
      View source) {
    this.target = target;

    target.llMaterialSquareSearch = Utils.findRequiredViewAsType(source, R.id.ll_material_square_search, "field 'llMaterialSquareSearch'", LinearLayout.class);
    target.ivMyMaterial = Utils.findRequiredViewAsType(source, R.id.iv_my_material, "field 'ivMyMaterial'", ImageView.class);
    // ConvenientBanner is looked up by its raw class; the field's String type argument is not
    // checked at runtime.
    target.inBanner = Utils.findRequiredViewAsType(source, R.id.in_layout_find_banner, "field 'inBanner'", ConvenientBanner.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", XTabLayout.class);
    target.vpMaterialSquare = Utils.findRequiredViewAsType(source, R.id.vp_material_square, "field 'vpMaterialSquare'", ViewPager.class);
    // The field name differs from the id tryAgainBt; the error message uses the field name.
    target.btnTryAgain = Utils.findRequiredViewAsType(source, R.id.tryAgainBt, "field 'btnTryAgain'", Button.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
    target.btnCreateMaterial = Utils.findRequiredViewAsType(source, R.id.btn_create_material, "field 'btnCreateMaterial'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local, so the fields can still be cleared after this.target is set to
    // null.
    MainTabMaterialSquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMaterialSquareSearch = null;
    target.ivMyMaterial = null;
    target.inBanner = null;
    target.tabLayout = null;
    target.vpMaterialSquare = null;
    target.btnTryAgain = null;
    target.viewEmpty = null;
    target.btnCreateMaterial = null;
  }
}
