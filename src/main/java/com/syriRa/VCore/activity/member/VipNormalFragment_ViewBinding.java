/*
 * Extends the parent fragment's binding for VipNormalFragment. The super constructor binds the
 * inherited fields first, then the three radio buttons and their group are looked up by id. unbind
 * clears these four fields and then delegates, so parent fields are cleared too.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VipNormalFragment_ViewBinding extends VipCompanyFragment_ViewBinding {
  private VipNormalFragment target;

  public VipNormalFragment_ViewBinding(VipNormalFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rbNormal = Utils.findRequiredViewAsType(source, R.id.rb_normal, "field 'rbNormal'", RadioButton.class);
    target.rbMiddle = Utils.findRequiredViewAsType(source, R.id.rb_middle, "field 'rbMiddle'", RadioButton.class);
    target.rbHigh = Utils.findRequiredViewAsType(source, R.id.rb_high, "field 'rbHigh'", RadioButton.class);
    target.rgSelectLevel = Utils.findRequiredViewAsType(source, R.id.rg_select_level, "field 'rgSelectLevel'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    VipNormalFragment target = this.target;
    // A repeated unbind throws here, before super.unbind is reached, so parent fields are not
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbNormal = null;
    target.rbMiddle = null;
    target.rbHigh = null;
    target.rgSelectLevel = null;

    // This is called last so the parent binding clears the inherited fields after this class's own
    // fields are nulled.
    super.unbind();
  }
}
