/*
 * Adds the one activity route of the wechat_moments group to the atlas map, keyed by its full
 * path, so navigating to /wechat_moments/entrance resolves to WeChatMomentsActivity; -1 and
 * Integer.MIN_VALUE fill RouteMeta.build's priority and extra slots.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brareto.wechat_moments.WeChatMomentsActivity;

import java.util.Map;

public class ARouter$$Group$$wechat_moments implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/wechat_moments/entrance", RouteMeta.build(RouteType.ACTIVITY, WeChatMomentsActivity.class, "/wechat_moments/entrance", "wechat_moments", null, -1, Integer.MIN_VALUE));
  }
}
