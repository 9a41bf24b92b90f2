/*
 * Assigns each annotated view field of UserInfoEditActivity from the layout by id in the
 * constructor, and clears them all in unbind.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

public class UserInfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private UserInfoEditActivity activity;

  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target, View source) {
    activity = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type.
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_uid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tv_uid'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_gender_male = Utils.findRequiredViewAsType(source, R.id.iv_gender_male, "field 'iv_gender_male'", ImageView.class);
    target.iv_gender_female = Utils.findRequiredViewAsType(source, R.id.iv_gender_female, "field 'iv_gender_female'", ImageView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoEditActivity target = activity;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.iv_head = null;
    target.tv_uid = null;
    target.tv_nickname = null;
    target.iv_gender_male = null;
    target.iv_gender_female = null;
    target.tv_city = null;
    target.tv_signature = null;
  }
}
