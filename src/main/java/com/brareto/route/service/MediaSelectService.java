/*
 * Returned by ServiceRouter.getTime3dService from "/time3d/application"; both methods take a
 * MainProviderParam.
 */
package com.brareto.route.service;

import com.brareto.route.bean.MainProviderParam;
import com.brareto.route.module.ModuleService;

public interface MediaSelectService extends ModuleService {

    void onSelectVideo(MainProviderParam param);

    void onSelectMusic(MainProviderParam param);
}
