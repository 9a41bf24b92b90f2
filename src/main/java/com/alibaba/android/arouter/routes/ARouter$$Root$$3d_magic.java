/*
 * Maps the group key time3d, not 3d_magic, to its group class; only the class object is stored,
 * not an instance.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$3d_magic implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("time3d", ARouter$$Group$$time3d.class);
  }
}
