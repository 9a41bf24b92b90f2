/*
 * Connects DeviceUnbindActivity's annotated fields to views in its inflated layout and sends
 * clicks on the add-image area and the confirm button to onViewClicked. It must be built after the
 * layout is set, since each lookup expects the view to exist. The two clickable views are kept in
 * fields so unbind can detach their listeners; unbind clears everything and may run only once.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.VerifyCode;

public class DeviceUnbindActivity_ViewBinding implements Unbinder {
  private DeviceUnbindActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View rlAddImgView;
  private View btnConfirmView;

  @UiThread
  public DeviceUnbindActivity_ViewBinding(final DeviceUnbindActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewPacks = Utils.findRequiredViewAsType(source, R.id.recyclerView_packs, "field 'recyclerViewPacks'", RecyclerView.class);
    // This view is both a bound field and a click source, so it is looked up once and cast
    // separately.
    view = Utils.findRequiredView(source, R.id.rl_add_img, "field 'rlAddImg' and method 'onViewClicked'");
    target.rlAddImg = Utils.castView(view, R.id.rl_add_img, "field 'rlAddImg'", RelativeLayout.class);
    rlAddImgView = view;
    // DebouncingOnClickListener collapses repeated clicks that arrive before the previous one has
    // been handled. That sits on top of the activity's own throttle checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddImg = Utils.findRequiredViewAsType(source, R.id.iv_add_img, "field 'ivAddImg'", ImageView.class);
    target.tvTxt = Utils.findRequiredViewAsType(source, R.id.tv_txt, "field 'tvTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_confirm, "field 'btnEditConfirm' and method 'onViewClicked'");
    target.btnEditConfirm = Utils.castView(view, R.id.btn_edit_confirm, "field 'btnEditConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.vcCode = Utils.findRequiredViewAsType(source, R.id.vc_code, "field 'vcCode'", VerifyCode.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceUnbindActivity target = this.target;
    // A second unbind throws because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPacks = null;
    target.rlAddImg = null;
    target.ivAddImg = null;
    target.tvTxt = null;
    target.btnEditConfirm = null;
    target.etUserPhone = null;
    target.ivImg = null;
    target.etDesc = null;
    target.etCode = null;
    target.vcCode = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    rlAddImgView.setOnClickListener(null);
    rlAddImgView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
