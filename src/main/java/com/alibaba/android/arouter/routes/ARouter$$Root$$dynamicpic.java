/*
 * Maps the group key dynamic_pic, which has an underscore unlike the class name dynamicpic, to its
 * group class, storing only the class object.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$dynamicpic implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("dynamic_pic", ARouter$$Group$$dynamic_pic.class);
  }
}
