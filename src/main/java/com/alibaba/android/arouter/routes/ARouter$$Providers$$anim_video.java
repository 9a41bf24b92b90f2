/*
 * Registers one provider, keyed by an interface name string, that resolves to
 * VideoAnimRouteService at /video_anim/videoAnimFromMain; its group video_anim is one of the keys
 * that ARouter$$Root$$anim_video registers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.brareto.animation_video.VideoAnimRouteService;

import java.util.Map;

public class ARouter$$Providers$$anim_video implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.brareto.route.provider.anim_video.AnimVideoSubscribeMain", RouteMeta.build(RouteType.PROVIDER, VideoAnimRouteService.class, "/video_anim/videoAnimFromMain", "video_anim", null, -1, Integer.MIN_VALUE));
  }
}
