/*
 * Fills MainProviderActivity's param field from the launching intent's "mainProviderParam"
 * serializable extra when ARouter.inject runs on that activity.
 */
package com.syriRa.VCore.activity.route;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.bean.MainProviderParam;

public class MainProviderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainProviderActivity substitute = (MainProviderActivity)target;
    // An absent extra leaves param null, which onCreate checks before dispatching.
    substitute.param = (MainProviderParam) substitute.getIntent().getSerializableExtra("mainProviderParam");
  }
}
