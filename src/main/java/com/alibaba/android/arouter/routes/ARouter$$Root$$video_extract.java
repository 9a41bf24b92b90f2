/*
 * Maps the group key videoTextExtract, unlike the class suffix video_extract, to its group class,
 * so paths in that group start with /videoTextExtract.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$video_extract implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("videoTextExtract", ARouter$$Group$$videoTextExtract.class);
  }
}
