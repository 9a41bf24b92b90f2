/*
 * Maps five group keys to their group classes; main_provider and mian_provider are distinct keys,
 * and each matches the group string used by providers in ARouter$$Providers$$app.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("main_provider", ARouter$$Group$$main_provider.class);
    routes.put("mian_provider", ARouter$$Group$$mian_provider.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}
