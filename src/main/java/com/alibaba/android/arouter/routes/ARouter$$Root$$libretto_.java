/*
 * Maps the group key libretto, without the trailing underscore of the class name, to its group
 * class; only the class object is stored.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$libretto_ implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("libretto", ARouter$$Group$$libretto.class);
  }
}
