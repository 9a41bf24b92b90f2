/*
 * Maps the group key wechat_moments to ARouter$$Group$$wechat_moments, whose loadInto adds the
 * /wechat_moments/entrance activity route; only the class object is stored here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$wechat_moments implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("wechat_moments", ARouter$$Group$$wechat_moments.class);
  }
}
