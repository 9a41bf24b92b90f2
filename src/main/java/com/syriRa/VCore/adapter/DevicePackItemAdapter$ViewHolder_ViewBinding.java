/*
 * Looks up the four views of a device row by id and type and stores them in the holder's fields;
 * unbind nulls them and may run only once, since a cleared target makes a second call throw.
 */
package com.syriRa.VCore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DevicePackItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DevicePackItemAdapter.ViewHolder target;

  public DevicePackItemAdapter$ViewHolder_ViewBinding(DevicePackItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message when the view is absent or of
    // another type.
    target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.iv_device_icon, "field 'ivDeviceIcon'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version, "field 'tvDeviceVersion'", TextView.class);
    target.tvUnbind = Utils.findRequiredViewAsType(source, R.id.tv_unbind, "field 'tvUnbind'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicePackItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDeviceIcon = null;
    target.tvDeviceName = null;
    target.tvDeviceVersion = null;
    target.tvUnbind = null;
  }
}
