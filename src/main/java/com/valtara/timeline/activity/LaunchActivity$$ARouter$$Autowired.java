/*
 * Copies intent extras into a LaunchActivity's annotated fields when ARouter injects into it,
 * reading each extra by the key named in that field's @Autowired annotation.
 */
package com.valtara.timeline.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.bean.TimelineMedia;

public class LaunchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LaunchActivity substitute = (LaunchActivity)target;
    // getIntExtra falls back to the field's current value, so a type set on the activity before
    // injection is kept when the extra is absent.
    substitute.timelineType = substitute.getIntent().getIntExtra("timelineType", substitute.timelineType);
    substitute.timelineMedia = (TimelineMedia) substitute.getIntent().getSerializableExtra("timelineMedia");
    substitute.draftSpName = substitute.getIntent().getStringExtra("timelineDraftSpName");
  }
}
