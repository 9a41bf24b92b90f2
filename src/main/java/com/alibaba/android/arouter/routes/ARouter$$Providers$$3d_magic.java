/*
 * Registers one provider, keyed by an interface name string, whose entry resolves to
 * Time3DProviderImpl at path /time3d/provider in group time3d, so a lookup by that exact name
 * finds it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.valtara.time3d.Time3DProviderImpl;

import java.util.Map;

public class ARouter$$Providers$$3d_magic implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.brareto.route.provider.time3d.MainToTime3dProvider", RouteMeta.build(RouteType.PROVIDER, Time3DProviderImpl.class, "/time3d/provider", "time3d", null, -1, Integer.MIN_VALUE));
  }
}
