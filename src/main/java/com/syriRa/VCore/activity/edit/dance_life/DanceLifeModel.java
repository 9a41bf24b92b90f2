/*
 * Fetches the dance effect list through ApiClient as an RxJava Observable, which
 * DanceLifePresenter subscribes to.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import com.syriRa.VCore.entity.DanceLifeBean;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syrira.common.mvp.model.Model;

public class DanceLifeModel implements Model {


    public io.reactivex.Observable<ListResult<DanceLifeBean>> requestList() {

        return ApiClient.listDancingLifeEffects();
    }

}
