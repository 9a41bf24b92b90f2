/*
 * Maps the group key aiface, not changeFace_, to its group class, so paths in that group begin
 * with /aiface; only the class is stored.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$changeFace_ implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("aiface", ARouter$$Group$$aiface.class);
  }
}
