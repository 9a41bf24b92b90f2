/*
 * Maps two group keys, anim_video and video_anim, to their group classes; video_anim is the group
 * of this module's provider path /video_anim/videoAnimFromMain.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$anim_video implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("anim_video", ARouter$$Group$$anim_video.class);
    routes.put("video_anim", ARouter$$Group$$video_anim.class);
  }
}
