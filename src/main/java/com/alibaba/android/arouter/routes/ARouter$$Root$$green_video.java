package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * This registers group "brareto_virtual_studio". Paths here start with that segment, not with
 * green_video.
 */
public class ARouter$$Root$$green_video implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("brareto_virtual_studio", ARouter$$Group$$brareto_virtual_studio.class);
  }
}
